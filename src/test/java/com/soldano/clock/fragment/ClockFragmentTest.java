/*
 * Tests the alarm list tab of MainActivity and provides static helpers to build, store, arm and
 * read back alarms and to read the tab's rows as text. Alarms are armed through ClockFragmentMgr
 * and stored as a JSON array in shared preferences. They are found again on Robolectric's
 * AlarmManager shadow by their id extra. The single test takes the list through sorting and the
 * row switch. It then covers a close made by the ring manager while the tab is paused, and storage
 * changes made outside the tab, down to the empty state.
 */
package com.soldano.clock.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.soldano.clock.R;
import com.soldano.clock.activity.MainActivity;
import com.soldano.clock.alarm_dialog.AlarmRingMgr;
import com.soldano.clock.bean.ClockBean;
import com.soldano.clock.constant.SharedPreferenceCfg;
import com.soldano.clock.service.TimepieceService2;
import com.soldano.clock.utils.SharedPreferenceJson;
import com.soldano.clock.view.CircularSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The alarm list on page 0 of MainActivity. The helpers also serve AddClockActivityTest. */
@RunWith(RobolectricTestRunner.class)
public class ClockFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void usedApp() {
        afterFirstRun(app);
    }

    /**
     * The state after the first run, so MainActivity opens straight on the list; and the timer
     * service bound as the host binds it for the timer page.
     */
    public static void afterFirstRun(Application app) {
        SharedPreferenceCfg.setIsUsedApp(app, true);
        SharedPreferenceCfg.setIsHoneyTip(app, true);
        SharedPreferenceCfg.setIsFirstAddClock(app, true);
        Intent timer = new Intent(app, TimepieceService2.class);
        // After this, binding the timer service's intent hands the caller this real binder, so the
        // timer page can connect.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(timer, new ComponentName(app, TimepieceService2.class),
                Robolectric.buildService(TimepieceService2.class).create().get().onBind(timer));
    }

    public static ClockBean bean(int clockId, String name, int... days) {
        ClockBean bean = new ClockBean();
        bean.clockId = clockId;
        // 0 before noon and 1 from noon on, since clockId counts minutes after midnight and 720 is
        // 12:00: 480 gives 0, 900 gives 1.
        bean.AMorPm = clockId / 720;
        bean.clockName = name;
        bean.interval = 10;
        // Day indices start at Monday 0, so 0 to 4 is Monday to Friday.
        for (int day : days)
            bean.period[day] = true;
        return bean;
    }

    /** Stores and arms alarms as the edit screen leaves them. */
    public static void saveArmed(Context context, ClockBean... beans) {
        // Each alarm is armed on AlarmManager before the list is stored.
        for (ClockBean bean : beans)
            new ClockFragmentMgr(context).sendStartClockIntent(bean);
        SharedPreferenceJson.saveJsonArray(context, new ArrayList<>(Arrays.asList(beans)));
    }

    public static List<ClockBean> stored(Context context) {
        return SharedPreferenceJson.parseJsonArray(context, new TypeToken<List<ClockBean>>() {
        }.getType());
    }

    /** The AlarmManager entry that starts ClockService for this clockId, or null. */
    public static ScheduledAlarm alarmOf(Context context, int clockId) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            // -1 is what an intent without an id extra yields.
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", -1) == clockId)
                return alarm;
        }
        return null;
    }

    public static ClockFragment clockTab(Activity main) {
        // The tab is found by its type among all the activity's fragments.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ClockFragment)
                return (ClockFragment) fragment;
        }
        return null;
    }

    public static ListView list(ClockFragment tab) {
        // Runs pending main-looper work first, so the list shows any broadcast or data change
        // already sent.
        shadowOf(Looper.getMainLooper()).idle();
        return tab.getView().findViewById(R.id.city_list);
    }

    /** Each row as "time|name|repeat text|switch". */
    public static List<String> rows(ClockFragment tab) {
        ListView list = list(tab);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The circular seek bar's centre text shows the alarm time.
            rows.add(((CircularSeekBar) row.findViewById(R.id.clock_seekbar)).getCenterText() + "|"
                    + ((TextView) row.findViewById(R.id.clock_name)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.week)).getText() + "|"
                    + ((ToggleButton) row.findViewById(R.id.toggle_btn)).isChecked());
        }
        return rows;
    }

    /** The text of the single view, shown instead of the list when there is no alarm. */
    public static String emptyText(ClockFragment tab) {
        View single = tab.getView().findViewById(R.id.clock_ly);
        // isShown is false while the view or an ancestor is hidden, which gives null while the
        // list is shown.
        return single.isShown() ? ((TextView) single.findViewById(R.id.time_difference_txt)).getText().toString() : null;
    }

    @Test
    public void listIsSortedTogglesAndFollowsChangesMadeElsewhere() {
        // Stored out of time order, 08:00 before 06:30, while the rows must come out sorted by
        // time.
        saveArmed(app, bean(480, "Work", 0, 1, 2, 3, 4), bean(390, "Run"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ClockFragment tab = clockTab(main.get());
        assertEquals(Arrays.asList("06:30|Run|Once|true", "08:00|Work|Mon to Fri|true"), rows(tab));

        // The switch closes the alarm: the row reads Off, the stored copy is closed and the
        // AlarmManager entry is gone.
        list(tab).getChildAt(0).findViewById(R.id.toggle_btn).performClick();
        assertEquals("06:30|Run|Off|false", rows(tab).get(0));
        assertTrue(stored(app).get(0).isClose);
        assertNull(alarmOf(app, 390));
        // Clicking the row's switch area turns the alarm back on and re-arms it.
        list(tab).getChildAt(0).findViewById(R.id.toggle_ry).performClick();
        assertEquals("06:30|Run|Once|true", rows(tab).get(0));
        assertNotNull(alarmOf(app, 390));

        // A ring screen closes the one-time alarm while the tab is paused: the close broadcast.
        main.pause();
        AlarmRingMgr ring = new AlarmRingMgr(app);
        // AlarmRingMgr is driven directly, getShowBean then closeAlarmRing, with no ring screen
        // opened.
        ring.getShowBean(390);
        ring.closeAlarmRing(390);
        // rows idles the looper first, which delivers the close broadcast to the paused tab.
        assertEquals("06:30|Run|Off|false", rows(tab).get(0));

        // Back on the tab, changes saved elsewhere still reach the list (the bus).
        main.resume();
        // Storage is edited from outside the tab, and nothing tells the tab to reload.
        List<ClockBean> left = stored(app);
        left.remove(0);
        SharedPreferenceJson.saveJsonArray(app, left);
        assertEquals(Arrays.asList("08:00|Work|Mon to Fri|true"), rows(tab));
        // An empty stored list switches the tab to the single no-alarm view.
        SharedPreferenceJson.saveJsonArray(app, new ArrayList<ClockBean>());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.no_clock), emptyText(tab));
    }
}
