/*
 * Tests AlarmRingMgr through the theme-0 ring screen and by direct calls. Snoozing must reschedule
 * the alarm one interval later and post a notification. Closing must end a one-time alarm but
 * re-arm a repeating one. The next ring time must follow the repeat days and any snooze time. A
 * screen opened for an alarm not due today must finish at once. Alarms are stored as JSON in
 * shared preferences and armed on Robolectric's AlarmManager shadow, and helpers read both back.
 * Every screen opened is kept so the @After method can destroy it.
 */
package com.soldano.clock.alarm_dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.soldano.clock.R;
import com.soldano.clock.Manager.ClockReceiverManager;
import com.soldano.clock.bean.ClockBean;
import com.soldano.clock.fragment.ClockFragmentMgr;
import com.soldano.clock.service.ClockService;
import com.soldano.clock.utils.SharedPreferenceJson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmRingMgrTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    /** Saves alarms and arms them the way the alarm list does. */
    private ArrayList<ClockBean> saveAndArm(ClockBean... beans) {
        // The list holds the same objects the loop fills in, so the interval and names set below
        // are saved as well.
        ArrayList<ClockBean> list = new ArrayList<>(Arrays.asList(beans));
        ClockFragmentMgr mgr = new ClockFragmentMgr(app);
        for (ClockBean bean : beans) {
            // Every alarm snoozes for 10 minutes, the figure the snooze test checks.
            bean.interval = 10;
            bean.clockName = "c" + bean.clockId;
            mgr.sendStartClockIntent(bean);
        }
        SharedPreferenceJson.saveJsonArray(app, list);
        return list;
    }

    private static ClockBean bean(int clockId, boolean repeat) {
        ClockBean bean = new ClockBean();
        bean.clockId = clockId;
        // period has one flag per weekday; all true gives a daily repeating alarm, all false a
        // one-time alarm.
        Arrays.fill(bean.period, repeat);
        return bean;
    }

    private final List<ActivityController<TastefulThemeActivity>> screens = new ArrayList<>();

    /** Ends the screens, so their receivers on the process-wide LocalBroadcastManager go. */
    @After
    public void closeScreens() {
        for (ActivityController<TastefulThemeActivity> screen : screens)
            screen.pause().stop().destroy();
    }

    private TastefulThemeActivity ring(int clockId) {
        Intent intent = new Intent(app, TastefulThemeActivity.class).putExtra("alarm_bean_id_flag", clockId);
        ActivityController<TastefulThemeActivity> screen = Robolectric.buildActivity(TastefulThemeActivity.class, intent);
        screens.add(screen);
        // The same steps as setup() without visible(), ending with the activity resumed.
        TastefulThemeActivity activity = screen.create().start().postCreate(null).resume().get();
        // Its endless view animations would otherwise keep the main looper busy for ever.
        stopAnimations(activity.getWindow().getDecorView());
        return activity;
    }

    private static void stopAnimations(View view) {
        // Recurses through every child so no nested animation keeps running.
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                stopAnimations(((ViewGroup) view).getChildAt(i));
        }
    }

    private List<ClockBean> stored() {
        return SharedPreferenceJson.parseJsonArray(app, new TypeToken<List<ClockBean>>() {
        }.getType());
    }

    private ScheduledAlarm alarmOf(int clockId) {
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            // Alarms are matched by the "id" extra of the intent in their PendingIntent; -1 is
            // what an intent without one yields.
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", -1) == clockId)
                return alarm;
        }
        return null;
    }

    @Test
    public void snoozeSchedulesIntervalLaterAndNotifies() {
        saveAndArm(bean(420, true));
        TastefulThemeActivity activity = ring(420);
        // Read before the click so the expected trigger time, now plus 10 minutes (600,000 ms),
        // lies within the 5-second tolerance.
        long now = System.currentTimeMillis();
        activity.findViewById(R.id.latter_btn).performClick();

        ScheduledAlarm alarm = alarmOf(420);
        // Interval 0 means the snooze alarm fires once and does not repeat.
        assertEquals(0, alarm.getIntervalMs());
        assertEquals(now + 10 * 60 * 1000, alarm.getTriggerAtMs(), 5000);
        assertEquals(ClockService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The notification is posted under the alarm's id.
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(420));
        ClockBean saved = stored().get(0);
        // The first snooze counts as 1.
        assertEquals(1, saved.curWarmCount);
        // The stored snooze time equals the trigger time handed to AlarmManager.
        assertEquals(alarm.getTriggerAtMs(), saved.mLaterRingTime, 5000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeEndsOneTimeAlarmAndReArmsRepeatingOne() {
        // 300 is a one-time alarm, 600 repeats every day.
        saveAndArm(bean(300, false), bean(600, true));
        final int[] closeBroadcasts = {0};
        // Counts close broadcasts; one is expected for each closed alarm.
        ClockReceiverManager.registerCloseClockBroadcast(app, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                closeBroadcasts[0]++;
            }
        }, new IntentFilter("action_close_clock"));

        // Closing is triggered through onPanelOpened, called with null.
        ring(300).onPanelOpened(null);
        ring(600).onPanelOpened(null);
        // The broadcasts are delivered on the main looper, so it is drained before counting.
        shadowOf(Looper.getMainLooper()).idle();

        List<ClockBean> list = stored();
        assertTrue(list.get(0).isClose);
        // The one-time alarm's AlarmManager entry is removed, not just flagged in storage.
        assertEquals(null, alarmOf(300));
        assertFalse(list.get(1).isClose);
        assertTrue(list.get(1).mNextRingTime > System.currentTimeMillis());
        // The repeating alarm is re-armed with a daily interval and a next ring time in the
        // future.
        assertEquals(AlarmManager.INTERVAL_DAY, alarmOf(600).getIntervalMs());
        assertEquals(2, closeBroadcasts[0]);
    }

    @Test
    public void nextRingTimeFollowsRepeatDaysAndSnooze() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // Maps Calendar's DAY_OF_WEEK (Sunday 1 to Saturday 7) to period's index, with Monday at
        // 0: Monday gives (2+5)%7 = 0 and Sunday gives (1+5)%7 = 6.
        int today = (midnight.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        ClockBean bean = bean(0, false); // 00:00 has always passed today

        // With no repeat day the next ring is tomorrow at 00:00.
        assertEquals(daysAfter(midnight, 1), AlarmRingMgr.getNextRingTime(bean, false));
        bean.period[today] = true;
        // With only today repeating, the next ring is a week ahead.
        assertEquals(daysAfter(midnight, 7), AlarmRingMgr.getNextRingTime(bean, false));
        bean.period[(today + 2) % 7] = true;
        // The day after tomorrow is now the nearest repeat day, so the next ring is two days
        // ahead.
        assertEquals(daysAfter(midnight, 2), AlarmRingMgr.getNextRingTime(bean, false));
        bean.mLaterRingTime = 12345L;
        // With the snooze flag true the stored snooze time comes back as is; with false it is
        // ignored.
        assertEquals(12345L, AlarmRingMgr.getNextRingTime(bean, true));
        assertEquals(daysAfter(midnight, 2), AlarmRingMgr.getNextRingTime(bean, false));
    }

    @Test
    public void ringScreenFinishesForAlarmNotDueToday() {
        ClockBean bean = bean(420, false);
        // (DAY_OF_WEEK + 6) % 7 is tomorrow's index: on a Monday (2+6)%7 = 1, which is Tuesday.
        bean.period[(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 6) % 7] = true; // tomorrow
        saveAndArm(bean);
        // The screen finishes during its own startup, before anything is clicked.
        assertTrue(ring(420).isFinishing());
    }

    private static long daysAfter(Calendar day, int days) {
        // Cloned so add does not move the caller's midnight calendar.
        Calendar c = (Calendar) day.clone();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }
}
