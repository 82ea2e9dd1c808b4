/*
 * Tests the splash screen's agreement and permission flow across two launches, with no network.
 * Declining clears the first-run flag and finishes the splash. Agreeing sets the flag and requests
 * three permissions. Granting them and letting the delayed work run starts the main screen exactly
 * once.
 */
package com.soldano.clock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.soldano.clock.utils.GlobalConfigMgr;
import com.zenvivel.privacy.AgreementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void declineAsksAgainNextLaunchAgreeAndGrantOpenMainOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Decline leaves GlobalConfigMgr.getFirst false and finishes, so the next launch asks
        // again.
        ShadowDialog.getLatestDialog().findViewById(AgreementDialog.ID_DECLINE).performClick();
        assertFalse(GlobalConfigMgr.getFirst(app));
        assertTrue(first.isFinishing());
        // Clears the dialog record, so getLatestDialog returns the second splash's agreement
        // dialog.
        ShadowDialog.reset();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(AgreementDialog.ID_AGREE).performClick();
        assertTrue(GlobalConfigMgr.getFirst(app));
        // Back is ignored while the permission request is pending, so the splash does not finish.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(splash.isFinishing());

        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE), Arrays.asList(request.requestedPermissions));
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // new int[3] holds three zeros, which equal PERMISSION_GRANTED, so every requested
        // permission reports granted.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[3]);
        // Six seconds of looper time let any delayed start of the main screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        int mains = 0;
        // Counts main-screen starts over the whole queue, so a duplicate start would make the
        // count 2.
        for (Intent i; (i = shadowOf(splash).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && MainActivity.class.getName().equals(i.getComponent().getClassName())) mains++;
        }
        assertEquals(1, mains);
        assertTrue(splash.isFinishing());
    }
}
