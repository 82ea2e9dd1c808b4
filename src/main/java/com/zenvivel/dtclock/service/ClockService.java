/*
 * Keeps alarms registered and rings them. Every start loads the cached ClockBean list under a
 * partial wake lock, which is released before returning. A start whose id extra is not -1 opens
 * the ringing screen chosen by the alarm theme. A start from the app or from boot, or a sticky
 * restart with a null intent, registers an AlarmManager alarm for every open clock and saves the
 * list; a boot start settles missed alarms first. A receiver for time and time zone changes lives
 * from onCreate to onDestroy.
 */
package com.zenvivel.dtclock.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvivel.dtclock.DTapps;
import com.zenvivel.dtclock.alarm_dialog.AlarmRecorder;
import com.zenvivel.dtclock.alarm_dialog.AlarmRepository;
import com.zenvivel.dtclock.alarm_dialog.AlarmRingActivity;
import com.zenvivel.dtclock.alarm_dialog.TastefulThemeActivity;
import com.zenvivel.dtclock.prefs.ThemePrefs;
import com.zenvivel.dtclock.bean.ClockBean;
import com.zenvivel.dtclock.utils.TimeUtils;
import com.zenvivel.dtclock.utils.log.Logger;
import com.zenvivel.dtclock.utils.CacheUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 闹钟服务
 */
public class ClockService extends Service {
    Handler handler = null;
    public List<ClockBean> clocks;
    private NotificationManager notificationManager;
    private PowerManager.WakeLock wakeLock;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // 注册系统时间改变广播监听器
    private BroadcastReceiver timeChangeReceiver = new TimeChangeReceiver(this);

    Handler mainHandler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter timeChangeIntentFilter = new IntentFilter();
        timeChangeIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        timeChangeIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        try {
            registerReceiver(timeChangeReceiver, timeChangeIntentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 获取锁
        try {
            // releaseWakeLock nulls the lock after releasing it, so each start acquires a fresh
            // one, with no timeout.
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "bright");
                wakeLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 读取闹钟
        clocks = loadClocks();
        // A failed load skips both ringing and rescheduling; START_STICKY still asks the system to
        // restart the service later.
        if (clocks == null) {
            releaseWakeLock();
            return START_STICKY;
        }

        // -1 is both the default and what BootBroadcastReceiver sends; the PendingIntents built in
        // scheduleAlarms carry the clock's clockId instead and so take this branch.
        if (intent != null && intent.getIntExtra("id", -1) != -1) {
            Logger.log("收到广播通知");
            int id = intent.getIntExtra("id", -1);

            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_new_activity_create"));
            Intent it = null;
            // Theme 0 opens TastefulThemeActivity and theme 1 opens AlarmRingActivity; any other
            // value leaves it null, so no screen opens although the local broadcast was already
            // sent.
            switch (ThemePrefs.getAlarmTheme(this)) {
                case 0:
                    it = new Intent(this, TastefulThemeActivity.class);
                    break;
                case 1:
                    it = new Intent(this, AlarmRingActivity.class);
                    break;
                default:
                    break;
            }
            if (it != null) {
                // A Service has no task of its own, so NEW_TASK is required to start an activity
                // from it; MULTIPLE_TASK lets each ring open in its own task.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                it.putExtra("alarm_bean_id_flag", id);
                startActivity(it);
            }
        }

        // 开机时或者app点击开启闹钟
        if (intent == null || intent.getBooleanExtra("start_from_app", false)) {
            // 是否开机
            if (intent != null && intent.getBooleanExtra("start_from_boot", false)) {
                // 重启过或者系统第一次启动
                triggerMissedAlarms();
            }
            // Reached on a null intent, as after a sticky restart, or on start_from_app; on boot,
            // triggerMissedAlarms runs first so the beans it changed are the ones rescheduled and
            // then saved.
            scheduleAlarms(clocks, this);
        }

        releaseWakeLock();
        return START_STICKY;
    }

    /**
     * 加载闹钟
     */
    final List<ClockBean> loadClocks() {
        // Any exception, including a missing or unreadable cache, becomes null, which
        // onStartCommand treats as nothing to do.
        try {
            return (List<ClockBean>) CacheUtils.read(this, new ClockListType(this).getType());
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Settles every open clock whose mNextRingTime has passed: it is recorded as missed, counted
     * as missed_clock, has its remind-later state reset, and is then either closed with next ring
     * 0 (one-shot) or given a new ring time by AlarmRepository. These changes stay in memory until
     * scheduleAlarms saves the list.
     */
    private void triggerMissedAlarms() {
        if (clocks == null) {
            return;
        }

        for (int i = 0; i < clocks.size(); i++) {
            ClockBean clockBean = clocks.get(i);
            if (!clockBean.isClose && clocks.get(i).mNextRingTime < System.currentTimeMillis()) {
                new AlarmRecorder(this).recordMissed(clockBean);
                DTapps.analytics.capture("missed_clock");

                clockBean.resetRemindLatter();
                if (clockBean.isSingelTime()) {
                    clockBean.isClose = true;// 闹钟单次响完后存储为关闭状态
                    clockBean.mNextRingTime = 0;
                } else {
                    // 循环闹钟
                    AlarmRepository.computeNextRingTime(clockBean, false);
                }
            }
        }

    }


    /**
     * 为每个闹钟设置定时器
     */
    final void scheduleAlarms(List<ClockBean> clocks, Context context) {
        if (clocks == null) {
            return;
        }

        for (int i = 0; i < clocks.size(); i++) {
            if (!clocks.get(i).isClose) {
                ClockBean clockBean = clocks.get(i);
                Intent intentToFire = new Intent(context, ClockService.class);
                intentToFire.putExtra("id", clockBean.clockId);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    intentToFire.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                }
                long alarmTime = 0;
                // clockId as the request code gives each clock its own PendingIntent; for the same
                // clock the matching one is reused with its extras updated, so the new alarm
                // replaces the earlier one instead of adding a second.
                PendingIntent pendingIntent = PendingIntent.getService(context.getApplicationContext(), clockBean.clockId, intentToFire, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmTime = TimeUtils.getTodayTime(clockBean.getSetHour(), clockBean.getSetMin());

                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (clockBean.isLatterClock()) {
                    long ringTime = clockBean.mLaterRingTime;
                    long timeToRing = ringTime - System.currentTimeMillis();
                    // A snoozed clock is registered only when mLaterRingTime is at most one minute
                    // away or already past; a snooze further out gets no alarm on this pass.
                    if (timeToRing <= 60 * 1000) {// 一分钟以内的延迟闹钟才注册
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Logger.log("注册稍后闹钟：" + sdf.format(new Date(ringTime)));
                        alarmManager.set(AlarmManager.RTC_WAKEUP, clockBean.mLaterRingTime, pendingIntent);
                    }
                } else {
                    // Rolls today's set time forward by whole days until it is not in the past: a
                    // clock set for 07:00 at 08:30 moves to 07:00 tomorrow, while one set for
                    // 09:00 stays today.
                    while (alarmTime - System.currentTimeMillis() < 0) {
                        alarmTime += AlarmManager.INTERVAL_DAY;
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Logger.log("注册正常闹钟：" + sdf.format(alarmTime));
                    clockBean.setTime = alarmTime;
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, AlarmManager.INTERVAL_DAY, pendingIntent);
                }
            }
        }
        // 缓存
        CacheUtils.save(this, this.clocks);
    }


    /**
     * Only a held lock is released and dropped, letting the next start create a new one; any
     * failure is printed, not thrown.
     */
    private void releaseWakeLock() {
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(timeChangeReceiver);
        super.onDestroy();
    }

}
