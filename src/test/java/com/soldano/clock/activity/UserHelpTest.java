/*
 * Drives the help screen opened from the main screen. It expands and collapses two help sections,
 * then follows the settings button to a tip screen whose text depends on a ROM version system
 * property. It also checks that the privacy screen loads its policy page and that its back button
 * finishes it. The property is overridden before anything launches, so every screen reads the
 * value the test chose.
 */
package com.soldano.clock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.soldano.clock.R;
import com.soldano.clock.activity.tip.SystemSetTipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class UserHelpTest {

    @Test
    public void helpSectionsToggleAndTheSettingsTipFollowsTheRom() {
        // Set before the launch so every screen below reads this value; the tip text asserted
        // later is the one for this version.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V6");
        MainActivity main = MainActivityTest.launch(null);
        // Drops whatever the launch started, so the next started activity is the one the help
        // button opens.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.user_help_txt).performClick();
        UserHelp help = Robolectric.buildActivity(UserHelp.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View steps = help.findViewById(R.id.white_list_indicate_ly);
        View startSelf = help.findViewById(R.id.start_self);
        // Both rows start collapsed, so one click on each shows the steps and the self-start
        // section.
        help.findViewById(R.id.white_list_ry).performClick();
        help.findViewById(R.id.special_ry).performClick();
        assertEquals(View.VISIBLE, steps.getVisibility());
        assertEquals(View.VISIBLE, startSelf.getVisibility());
        // A second click on the same row hides only its own section.
        help.findViewById(R.id.white_list_ry).performClick();
        assertEquals(View.GONE, steps.getVisibility());

        help.findViewById(R.id.go_to_set_start_self).performClick();
        // The settings button starts two activities: first the tip, read here, then the system
        // settings screen, read by the next call.
        Intent tipIntent = shadowOf(help).getNextStartedActivity();
        assertEquals("com.miui.securitycenter", shadowOf(help).getNextStartedActivity().getComponent().getPackageName());
        SystemSetTipActivity tip = Robolectric.buildActivity(SystemSetTipActivity.class, tipIntent).setup().get();
        TextView tipTxt = tip.findViewById(R.id.tip_txt);
        assertEquals(tip.getString(R.string.m_ui6_allow_start_slef), tipTxt.getText().toString());
        tipTxt.performClick();
        assertTrue(tip.isFinishing());
        // Without a known ROM there is no tip to show.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "");
        assertTrue(Robolectric.buildActivity(SystemSetTipActivity.class, tipIntent).setup().get().isFinishing());
        help.findViewById(R.id.user_help).performClick();
        assertTrue(help.isFinishing());

        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        WebView web = privacy.findViewById(R.id.privacy_webview);
        // The shadow only records the URL handed to the web view, so this checks which page was
        // requested, not its content.
        assertEquals("http://policy.example/privacy-policy/", shadowOf(web).getLastLoadedUrl());
        privacy.findViewById(R.id.privacy_back).performClick();
        assertTrue(privacy.isFinishing());
    }
}
