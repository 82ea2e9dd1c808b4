/*
 * Tests the get-up screen that opens on first run and the HoneyRemind screen that can follow the
 * first added alarm. Both tests start from MainActivityTest.launch and read the activities the
 * main screen starts for result. Each screen is then built from the captured intent, and its
 * result is fed back through the Robolectric shadows. Stored alarms are read back from shared
 * preferences with the app's JSON helper, and the scheduled alarm is read from the shadow
 * AlarmManager.
 */
package com.soldano.clock.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.soldano.clock.R;
import com.soldano.clock.activity.tip.SystemSetTipActivity;
import com.soldano.clock.bean.ClockBean;
import com.soldano.clock.constant.SharedPreferenceCfg;
import com.soldano.clock.fragment.ClockFragment;
import com.soldano.clock.utils.ClockTimeUtil;
import com.soldano.clock.utils.SharedPreferenceJson;
import com.soldano.clock.view.CircularSeekBar;
import com.soldano.clock.view.LimitsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GetupClockActivityTest {
    /**
     * Checkbox ids in period order, so index i here lines up with bean.period[i] below.
     */
    private static final int[] WEEK = {R.id.week_box_1, R.id.week_box_2, R.id.week_box_3, R.id.week_box_4,
            R.id.week_box_5, R.id.week_box_6, R.id.week_box_7};
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Parses the stored alarm list again on each call, so counts taken after a later step show
     * what that step stored.
     */
    private List<ClockBean> saved() {
        return SharedPreferenceJson.parseJsonArray(app, new TypeToken<List<ClockBean>>() {}.getType());
    }

    @Test
    public void firstRunProposesWeekdaysAtSevenAddSchedulesCancelAddsNothing() {
        // With fresh preferences, the main screen starts the get-up screen for result on launch.
        MainActivity main = MainActivityTest.launch(null);
        IntentForResult getup = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.GET_UP_REQUEST_CODE, getup.requestCode);
        // Builds the get-up screen from the very intent the main screen started, so it sees the
        // same extras.
        GetupClockActivity add = Robolectric.buildActivity(GetupClockActivity.class, getup.intent).setup().get();
        Dialog limits = ShadowDialog.getLatestDialog();
        assertTrue(limits instanceof LimitsDialog && limits.isShowing());
        limits.findViewById(R.id.limits_cancel).performClick();
        assertFalse(limits.isShowing());
        // 420 matches the test name's seven o'clock counted in minutes (7 × 60), with 0 as the
        // other argument.
        assertEquals(ClockTimeUtil.getTimeString(add, 0, 420),
                ((CircularSeekBar) add.findViewById(R.id.get_up_circular)).getCenterText());
        // Only indices 0 to 4 are expected checked, which gives the five-weekday pattern asserted
        // again on the stored bean.
        for (int i = 0; i < 7; i++) {
            assertEquals(i < 5, ((CheckBox) add.findViewById(WEEK[i])).isChecked());
        }
        add.findViewById(R.id.add_btn).performClick();
        assertTrue(add.isFinishing());
        assertEquals(GetupClockActivity.RESULT_CODE_ADD, shadowOf(add).getResultCode());
        // Adding also sets the used-app flag, besides storing and scheduling the alarm.
        assertTrue(SharedPreferenceCfg.getIsUsedApp(app));
        ClockBean bean = saved().get(0);
        // The stored id equals the same 420-minute value shown on the dial.
        assertEquals(420, bean.clockId);
        assertArrayEquals(new boolean[]{true, true, true, true, true, false, false}, bean.period);
        assertEquals(10, bean.interval);
        assertTrue(bean.isVibrate && bean.isEnhance);
        assertEquals("android.resource://com.soldano.clock/" + R.raw.birds, bean.ringUri);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The next alarm in the shadow AlarmManager fires at the bean's setTime, which shows that
        // Add scheduled it.
        assertEquals(bean.setTime, alarms.peekNextScheduledAlarm().getTriggerAtMs());

        // Cancel stores and schedules nothing; the dialog's other button opens the settings page.
        GetupClockActivity cancel = Robolectric.buildActivity(GetupClockActivity.class, getup.intent).setup().get();
        // A second instance shows the dialog again; its download button starts the
        // application-details settings action.
        ShadowDialog.getLatestDialog().findViewById(R.id.limits_download).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(cancel).getNextStartedActivity().getAction());
        // The id is spelled as it stands in the layout.
        cancel.findViewById(R.id.cancle_btn).performClick();
        assertEquals(GetupClockActivity.RESULT_CODE_CANCLE, shadowOf(cancel).getResultCode());
        // The single entry and single alarm are the ones left by the earlier Add, so Cancel added
        // neither.
        assertEquals(1, saved().size());
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    /**
     * The first-run screen's LimitsDialog marks the ROM tip as seen, so HoneyRemind comes after the
     * first added alarm when the first launch came from the lock screen (no first-run screen).
     */
    @Test
    public void honeyRemindResultsOpenUserHelp() {
        // Overrides a system property so the app takes its ROM-specific path, which the
        // security-center package checked below depends on.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V6");
        // These lock-screen extras make this a first launch that skips the first-run screen, so
        // HoneyRemind can follow the first alarm.
        MainActivity main = MainActivityTest.launch(new Intent(app, MainActivity.class)
                .putExtra("start_action", "start_timepiece").putExtra("lockscreen_pkg", "com.lock")
                .putExtra("lockscreen_invoke_cls", "com.lock.ToolboxService"));
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof ClockFragment) page.requireView().findViewById(R.id.add_city_ly).performClick();
        }
        // Feeds AddClockActivity's add result back to the main screen, which reacts by starting
        // HoneyRemind.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), AddClockActivity.RESULT_CODE_ADD, null);
        Intent honey = shadowOf(main).getNextStartedActivity();
        assertEquals(HoneyRemind.class.getName(), honey.getComponent().getClassName());

        // HoneyRemind is built twice from the same intent, once for each button, because each
        // instance only reports one result.
        HoneyRemind help = Robolectric.buildActivity(HoneyRemind.class, honey).setup().get();
        help.findViewById(R.id.goto_user_help).performClick();
        // Returning the help button's result code makes the main screen start UserHelp with the
        // only-start request code.
        shadowOf(main).receiveResult(honey, shadowOf(help).getResultCode(), null);
        Intent userHelp = shadowOf(main).getNextStartedActivity();
        assertEquals(UserHelp.class.getName(), userHelp.getComponent().getClassName());
        assertEquals(UserHelp.REQUEST_CODE_ONLY_START, userHelp.getIntExtra(UserHelp.REQUEST_CODE_NAME, 0));

        HoneyRemind toSet = Robolectric.buildActivity(HoneyRemind.class, honey).setup().get();
        toSet.findViewById(R.id.go_to_set).performClick();
        // Each getNextStartedActivity call removes one intent, so this line and the next check two
        // launches made by the same click.
        assertEquals(SystemSetTipActivity.START_SELF_DATA, shadowOf(toSet).getNextStartedActivity().getIntExtra("start_data", 0));
        assertEquals("com.miui.securitycenter", shadowOf(toSet).getNextStartedActivity().getComponent().getPackageName());
        // The settings button's result code makes the main screen start UserHelp with the
        // go-to-set request code.
        shadowOf(main).receiveResult(honey, shadowOf(toSet).getResultCode(), null);
        assertEquals(UserHelp.REQUEST_CODE_GOTO_SET,
                shadowOf(main).getNextStartedActivity().getIntExtra(UserHelp.REQUEST_CODE_NAME, 0));
    }
}
