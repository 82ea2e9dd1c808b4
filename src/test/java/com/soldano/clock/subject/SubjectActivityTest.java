/*
 * Checks the theme chooser reached from MainActivity's menu: a preview dialog enlarges a theme
 * image and closes on tap. Choosing theme 2 moves the selection mark. Closing the screen stores
 * FLAG_THEM_2 as the theme that the alarm ring screen reads. mark identifies which drawable backs
 * a view by its resource id.
 */
package com.soldano.clock.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;

import com.soldano.clock.R;
import com.soldano.clock.activity.MainActivity;
import com.soldano.clock.activity.MainActivityTest;
import com.soldano.clock.constant.SharedPreferenceCfg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SubjectActivityTest {

    private static int mark(SubjectActivity subject, int id) {
        return shadowOf(subject.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void previewEnlargesAndTheChosenThemeIsStoredForTheRingScreen() {
        MainActivity main = MainActivityTest.launch(null);
        // Clears earlier starts so the next started activity is the one opened by the subject_txt
        // tap.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.subject_txt).performClick();
        SubjectActivity subject = Robolectric.buildActivity(SubjectActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Theme 1 is marked as chosen before any selection.
        assertEquals(R.drawable.them_chose_point, mark(subject, R.id.them1_chosed_point));

        subject.findViewById(R.id.them2_img).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        ImageView big = preview.findViewById(R.id.large_them_img);
        assertTrue(preview.isShowing());
        assertEquals(R.drawable.theme_2_big, shadowOf(big.getDrawable()).getCreatedFromResId());
        big.performClick();
        // Tapping the enlarged image dismisses the preview.
        assertFalse(preview.isShowing());

        subject.findViewById(R.id.theme2_chose_ry).performClick();
        assertEquals(R.drawable.them_chose_point, mark(subject, R.id.them2_chosed_point));
        // Choosing theme 2 moves the chosen mark from theme 1 to theme 2.
        assertEquals(R.drawable.theme_choice_normal, mark(subject, R.id.them1_chosed_point));
        subject.findViewById(R.id.subject_title).performClick();
        assertTrue(subject.isFinishing());
        assertEquals(EnlargeImgDialog.FLAG_THEM_2, SharedPreferenceCfg.getThemeID(subject));
    }
}
