/*
 * Keeps the alarm list registered with AlarmManager and opens the ringing screen. Each start
 * command holds a partial wake lock while it reads the ClockBean list from SharedPreferenceJson.
 * An intent with an id other than -1 is an alarm firing and opens the theme's ring activity. A
 * null intent or start_from_app re-registers every open alarm with a PendingIntent back to this
 * service that carries the alarm's id, and a boot start first handles missed alarms. Registration
 * writes the list back because it changes setTime and next-ring times. A time or time-zone change
 * re-reads the list and re-registers after one second.
 */
package com.soldano.clock.service;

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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenvivel.umlibrary.UMPostUtils;
import com.google.gson.reflect.TypeToken;
import com.soldano.clock.alarm_dialog.AlarmNotificationMgr;
import com.soldano.clock.alarm_dialog.AlarmRingActivity;
import com.soldano.clock.alarm_dialog.AlarmRingMgr;
import com.soldano.clock.alarm_dialog.TastefulThemeActivity;
import com.soldano.clock.bean.ClockBean;
import com.soldano.clock.constant.SharedPreferenceCfg;
import com.soldano.clock.utils.ClockTimeUtil;
import com.soldano.clock.utils.SharedPreferenceJson;
import com.soldano.clock.utils.filelog.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ClockService extends Service {
    /**
     * Replaced on every start command and time change, and edited in place by notifyClockOutTime
     * before it is saved.
     */
    public List<ClockBean> mDatalist;

    private NotificationManager notiManager;
    private PowerManager.WakeLock wakeLock;

    Handler mHandler = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerTimeChangeReceiver();
        notiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        acquireScreenWakeLock();
        // 需要先读取
        mDatalist = readList();
        // A missing or unparsable list leaves nothing to ring or register. The lock is released
        // before this early return.
        if (mDatalist == null) {
            releaseScreenWakeLock();
            return START_STICKY;
        }
        // -1 is the default meaning "not an alarm firing", and the boot receiver passes it on
        // purpose.
        if (intent != null && intent.getIntExtra("id", -1) != -1) {
            LogUtil.saveLog("收到广播通知");
            startWarningActivity(intent.getIntExtra("id", -1));//通过id判断打开什么闹钟
        }

        // A null intent arrives when the system restarts this START_STICKY service.
        if (intent == null || intent.getBooleanExtra("start_from_app", false)) {
            if (intent != null) {
                if (intent.getBooleanExtra("start_from_boot", false)) {
                    // Runs before registration, so the changed mNextRingTime and isClose values
                    // are stored by the save at the end of sendStartClockIntent.
                    notifyClockOutTime();
                }
            }
            sendStartClockIntent(mDatalist, this);
        }
        releaseScreenWakeLock();

        return START_STICKY;
    }

    private List<ClockBean> readList() {
        List<ClockBean> dataBeanList = null;
        try {
            dataBeanList = SharedPreferenceJson.parseJsonArray(this, new TypeToken<List<ClockBean>>() {
            }.getType());
        } catch (Exception e) {
        }
        return dataBeanList;
    }


    private void startWarningActivity(int clockId) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_new_activity_create"));

        Intent intent = null;
        int themeId = SharedPreferenceCfg.getThemeID(this);
        // Theme 0 opens TastefulThemeActivity and theme 1 opens AlarmRingActivity. Any other theme
        // id returns without showing a screen.
        switch (themeId) {
            case 0:
                intent = new Intent(this, TastefulThemeActivity.class);
                break;
            case 1:
                intent = new Intent(this, AlarmRingActivity.class);
                break;
        }
        if (intent == null) {
            return;
        }
        // NEW_TASK is needed to start an activity from a Service context. MULTIPLE_TASK lets each
        // ring screen open in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.putExtra("alarm_bean_id_flag", clockId);
        startActivity(intent);
    }


    /**
     * 比较mDatalist 是否有下次响铃时间早于系统时间的。即错过了闹钟。
     * 提示闹钟，
     * 更改 mDatalist 的下次时间
     */
    private void notifyClockOutTime() {
        if (mDatalist == null) {
            return;
        }
        for (int i = 0; i < mDatalist.size(); i++) {
            ClockBean bean = mDatalist.get(i);
            // Each open alarm whose next ring time is already past gets a missed-alarm
            // notification and an analytics event, and its snooze is reset. A one-time alarm is
            // then closed with time 0, and a repeating alarm gets its next time from AlarmRingMgr.
            if (bean.isClose == false && mDatalist.get(i).mNextRingTime < System.currentTimeMillis()) {
                AlarmNotificationMgr notifyMgr = new AlarmNotificationMgr(this);
                notifyMgr.showTimeoutAlarmNotify(bean);
                UMPostUtils.INSTANCE.onEvent(getApplication(), "missed_clock");
                bean.resetRemindLatter();
                if (bean.isSingelTime()) {
                    bean.isClose = true;//单次闹钟自动关闭
                    bean.mNextRingTime = 0;
                } else {
                    bean.mNextRingTime = AlarmRingMgr.getNextRingTime(bean, false);
                }
            }
        }


    }


    private void sendStartClockIntent(List<ClockBean> datalist, Context cxt) {
        if (datalist == null) {
            return;
        }
        // Closed alarms are skipped, and nothing is cancelled here.
        for (int i = 0; i < datalist.size(); i++) {
            if (!datalist.get(i).isClose) {
                sendStartClockIntent(datalist.get(i), cxt);
            }
        }
        // Saves mDatalist, which is the same list both callers pass in.
        SharedPreferenceJson.saveJsonArray(this, mDatalist);
    }


    private void sendStartClockIntent(ClockBean clockBean, Context cxt) {
        // 这里我们要判断，所有的闹钟并且重新设置。
        Intent mIntent = new Intent(cxt, ClockService.class);
        // This id makes the fired alarm reach startWarningActivity in onStartCommand.
        mIntent.putExtra("id", clockBean.clockId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            mIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);// include-stopped-package的问题，Android 3.1之后加的
        }

        // The request code is the alarm id, giving one PendingIntent per alarm. Re-registering the
        // same id replaces its extras and its AlarmManager entry rather than adding another.
        PendingIntent intent = PendingIntent.getService(cxt.getApplicationContext(), clockBean.clockId, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        long triggerAtTime = ClockTimeUtil.getTimeInMillis(clockBean.getSetHour(), clockBean.getSetMin());
        AlarmManager am = (AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE);
        if (clockBean.isLatterClock()) {
            // A snooze alarm is registered only when its snooze time is at most 60 s from now,
            // including times already past. Otherwise nothing is registered for it in this pass.
            if (clockBean.mLaterRingTime - System.currentTimeMillis() <= 60 * 1000) { //一分钟内才注册稍后闹钟
                LogUtil.saveLog("注册稍后闹钟：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(clockBean.mLaterRingTime)));
                am.set(AlarmManager.RTC_WAKEUP, clockBean.mLaterRingTime, intent);
            }
        } else {
            // Rolls forward by whole days until the time is not in the past. For example, 07:00
            // while it is 09:30 becomes 07:00 tomorrow.
            while (triggerAtTime - System.currentTimeMillis() < 0) {
                triggerAtTime += 24 * 60 * 60 * 1000;
            }
            LogUtil.saveLog("注册正常闹钟：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(triggerAtTime));
            // The computed time is kept on the bean and persisted by the later saveJsonArray.
            clockBean.setTime = triggerAtTime;
            // Fires at triggerAtTime and then every 24 hours.
            am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, 24 * 60 * 60 * 1000, intent);
        }
    }

    // 获取电源锁，保持该服务在屏幕熄灭时仍然获取CPU时，保持运行，
    private void acquireScreenWakeLock() {
        try {
            // Only one lock is held at a time. A partial wake lock keeps the CPU running, not the
            // screen.
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "bright");
                wakeLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 释放设备电源锁，防止资源泄露
    private void releaseScreenWakeLock() {
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                // Set to null so the next start command gets a fresh lock.
                wakeLock = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(timeChangReceiver);
        super.onDestroy();
    }

    private void registerTimeChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);//setTime
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);//时区
        try {
            registerReceiver(timeChangReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver timeChangReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 修改系统时间的广播 通知. 系统修改时间时重新设定闹钟
            //发出时间变更广播后我们马上调用注册闹钟的方法，这个时候我们之前设定的闹钟就已经被删除了
            //这种情况我们需要设立一个延迟器，在变更广播后等待一秒在进行闹钟的设定
            if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction()) || Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
                // handler is declared below, but field initializers have all finished before any
                // broadcast arrives, so it is set by then.
                if (handler == null) return;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //重新读取数据
                        mDatalist = readList();
                        LogUtil.saveLog("收到时间更新广播");

                        sendStartClockIntent(mDatalist, ClockService.this);
                    }
                }, 1000);

            }
        }
    };

    /**
     * Bound to the main thread, where the service is created. Only the time-change receiver uses
     * it to run the delayed re-registration.
     */
    Handler handler = new Handler();
}
