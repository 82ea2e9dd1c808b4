/*
 * Checks the alarm-clock path from saved ClockBeans to scheduled AlarmManager alarms and to the
 * ring screen launched by ClockService. Alarms are stored as a JSON array through
 * SharedPreferenceJson and read back by stored() after the service has updated them. The tests
 * cover a newly added alarm firing into the screen picked by the theme preference, a boot
 * broadcast that re-arms open alarms and reports missed ones, and a time-change broadcast that
 * re-arms a repeating alarm. Shadow AlarmManager, notification manager and started-intent queues
 * are inspected in place of real system effects.
 */
package com.soldano.clock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.soldano.clock.alarm_dialog.AlarmRingActivity;
import com.soldano.clock.alarm_dialog.AlarmRingMgr;
import com.soldano.clock.alarm_dialog.TastefulThemeActivity;
import com.soldano.clock.bean.ClockBean;
import com.soldano.clock.constant.SharedPreferenceCfg;
import com.soldano.clock.fragment.ClockFragmentMgr;
import com.soldano.clock.utils.SharedPreferenceJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClockServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    private static ClockBean bean(int clockId, boolean repeat, long nextRingTime) {
        ClockBean bean = new ClockBean();
        bean.clockId = clockId;
        bean.clockName = "c" + clockId;
        // Sets every day of the week to the same flag, so a bean either repeats daily or rings
        // once.
        Arrays.fill(bean.period, repeat);
        bean.mNextRingTime = nextRingTime;
        return bean;
    }

    private List<ClockBean> stored() {
        return SharedPreferenceJson.parseJsonArray(app, new TypeToken<List<ClockBean>>() {
        }.getType());
    }

    @Test
    public void addedAlarmFiresRingScreenChosenByTheme() {
        // Saved the way AddClockActivity.addOrEditClock does it.
        ClockFragmentMgr mgr = new ClockFragmentMgr(app);
        ArrayList<ClockBean> list = new ArrayList<>();
        ClockBean bean = mgr.getNewClockBean(list);
        list.add(bean);
        mgr.sendStartClockIntent(bean);
        bean.mNextRingTime = AlarmRingMgr.getNextRingTime(bean, false);
        SharedPreferenceJson.saveJsonArray(app, list);

        // The new alarm must be an RTC_WAKEUP alarm repeating every day, at the bean's setTime, in
        // the future; its operation intent targets ClockService.
        ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(bean.setTime, alarm.getTriggerAtMs());
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ClockService.class.getName(), fired.getComponent().getClassName());

        Class<?>[] screens = {TastefulThemeActivity.class, AlarmRingActivity.class};
        // Theme 0 must open TastefulThemeActivity and theme 1 AlarmRingActivity, each given the
        // alarm's id under "alarm_bean_id_flag"; a fresh service start is used per theme.
        for (int theme = 0; theme < 2; theme++) {
            SharedPreferenceCfg.setThemeID(app, theme);
            Robolectric.buildService(ClockService.class, fired).create().startCommand(0, 1);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[theme].getName(), started.getComponent().getClassName());
            assertEquals(bean.clockId, started.getIntExtra("alarm_bean_id_flag", -1));
        }
    }

    @Test
    public void bootReArmsOpenAlarmsAndReportsMissed() {
        long now = System.currentTimeMillis();
        // 420 repeats daily and was due a day ago, 480 rang once an hour ago, and 540 is due in an
        // hour; list order is kept, so indexes 0–2 map to these.
        SharedPreferenceJson.saveJsonArray(app, Arrays.asList(
                bean(420, true, now - AlarmManager.INTERVAL_DAY),
                bean(480, false, now - AlarmManager.INTERVAL_HOUR),
                bean(540, false, now + AlarmManager.INTERVAL_HOUR)));

        // The boot broadcast is expected to start ClockService, whose start command does the
        // re-arming.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ClockService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(ClockService.class, start).create().startCommand(0, 1);

        // Both missed alarms are reported; the one-time one is closed, the repeating one moves on.
        assertEquals(2, shadowOf(app.getSystemService(android.app.NotificationManager.class)).size());
        List<ClockBean> list = stored();
        assertFalse(list.get(0).isClose);
        assertTrue(list.get(0).mNextRingTime > now);
        assertTrue(list.get(1).isClose);
        assertFalse(list.get(2).isClose);
        List<ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        // Only the two open alarms, 420 and 540, are re-armed, each repeating daily.
        assertEquals(2, alarms.size());
        for (ScheduledAlarm alarm : alarms) {
            int id = shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", -1);
            assertTrue(id == 420 || id == 540);
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        }
    }

    @Test
    public void timeChangeReArms() {
        SharedPreferenceJson.saveJsonArray(app, Arrays.asList(bean(420, true, 0)));
        Robolectric.buildService(ClockService.class).create();
        // Creating the service alone arms nothing for this bean, whose next ring time is 0, so the
        // alarm seen later is caused by the time-change broadcast.
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        // Two seconds of looper time let the broadcast's handling run to completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertEquals(420, shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", -1));
        // The alarm is scheduled at the setTime the service stored for the bean.
        assertEquals(stored().get(0).setTime, alarm.getTriggerAtMs());
    }
}
