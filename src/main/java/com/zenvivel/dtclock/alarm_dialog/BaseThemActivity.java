/*
 * Holds the theme-independent part of an alarm ring screen; subclasses build their layout in
 * onAlarmStart and call remindLater or closeAlarm from their own controls. onCreate loads the
 * alarm by its id extra and turns the screen on over the lock screen. It starts vibration and the
 * ringtone when the state tracker reports 0, then sets the volume through VolumeController. Both
 * closing paths stop all sound, reschedule through AlarmManager, persist and record the alarm, and
 * then finish. onDestroy unregisters the receivers and stops the sound again.
 */
package com.zenvivel.dtclock.alarm_dialog;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.zenvivel.dtclock.DTapps;
import com.zenvivel.dtclock.bean.ClockBean;
import com.zenvivel.dtclock.util.UriUtils;
import com.zenvivel.dtclock.util.TimeUtils;
import com.zenvivel.dtclock.util.VolumeController;
import com.zenvivel.dtclock.util.log.Logger;
import com.zenvivel.dtclock.service.ClockService;
import com.zenvivel.dtclock.worker.AlarmStateTracker;
import com.zenvivel.dtclock.worker.RingPlayer;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 定义统一状态, 处理主题无关部分的代码
 */
public class BaseThemActivity extends FragmentActivity {
    /** 1 响铃中, 2 挂起 3关闭 */
    int state = 0;
    RingPlayer ringtonePlayer;
    Vibrator vibrator;
    protected ClockBean clockBean;
    private AudioManager audioManager;
    private VolumeController soundPlayer;
    private AlarmRepository repository;
    private AlarmRecorder recorder;
    private int alarmId;
    private AlarmStateTracker stateTracker;
    private long startTime;


    private AlarmStateTracker.StateListener stateListener = new StateCallback(this);

    /**
     * 挂起: 暂停铃声和震动
     */
    static void pauseAlarm(BaseThemActivity activity) {
        activity.state = 2;
        if (activity.vibrator != null) {
            activity.vibrator.cancel();
        }
        if (activity.ringtonePlayer != null && activity.ringtonePlayer.isPlaying()) {
            activity.ringtonePlayer.pause();
        }
    }

    static void startAlarm(BaseThemActivity activity) {
        activity.startRinging();
    }

    /**
     * 从挂起恢复铃声和震动
     */
    static void resumeAlarm(BaseThemActivity activity) {
        activity.state = 1;
        if (activity.vibrator != null) {
            activity.vibrator.vibrate(new long[]{1000, 500, 1000, 500}, 1);
        }
        if (activity.ringtonePlayer != null) {
            activity.ringtonePlayer.resume();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter itf = new IntentFilter("action_new_activity_create");
        // This is registered before the alarm is loaded, so it is in place even when the load
        // fails and finish runs; onDestroy unregisters it in either case.
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, itf);
        repository = new AlarmRepository(this);
        // A missing id extra gives -1, which is passed to load like any other id. A null result
        // ends the screen before any window flag, sound or tracker is set up.
        alarmId = getIntent().getIntExtra("alarm_bean_id_flag", -1);
        clockBean = repository.load(alarmId);
        if (clockBean == null) {
            Logger.log("activity中没有取到闹钟");
            finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        onAlarmStart(this, clockBean);

        Logger.log("闹钟响铃了");
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        soundPlayer = new VolumeController(audioManager);
        recorder = new AlarmRecorder(this);
        stateTracker = new AlarmStateTracker(stateListener, this);
        // Ringing starts here only when the tracker reports 0; otherwise onCreate leaves state at
        // 0 and does not start the ring.
        if (stateTracker.getState() == 0) {
            startRinging();
        }
        if (clockBean.isEnhance) {
            soundPlayer.playEnhanced(clockBean.voice);
        } else {
            soundPlayer.play(clockBean.voice);
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, filter);
    }

    private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is not stored with setIntent, so getIntent keeps returning the intent
        // whose id loaded the current alarm.
        super.onNewIntent(intent);
    }

    /**
     * 这个也要被重写，也请在这个activity中继承 {@link AlarmController.DismissCallback}
     */
    protected void onAlarmStart(Context context, ClockBean clockBean) {
    }

    private void startRinging() {
        state = 1;
        // Vibrator.vibrate treats the pattern as alternating off and on spans, starting with off.
        // It waits 1000 ms, vibrates 500, waits 1000, vibrates 500, and then repeats from index 1:
        // vibrate 500, wait 1000, vibrate 500, and so on until cancel.
        if (clockBean.isVibrate) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            long[] pattern = {1000, 500, 1000, 500}; // OFF/ON/OFF/ON...
            vibrator.vibrate(pattern, 1);
        }

        // A voice of 0 or less means silent: no player is created, so pause, resume and stop all
        // skip the ringtone.
        if (clockBean.voice > 0) {
            ringtonePlayer = new RingPlayer(this);
            // The saved ring URI is checked first; when it cannot be found, a resource URI inside
            // this app's package is played instead.
            if (UriUtils.exists(this, Uri.parse(clockBean.ringUri))) {
                playRingtone(Uri.parse(clockBean.ringUri));
            } else {
                playRingtone(Uri.parse("android.resource://" + this.getPackageName() + "/2131099649"));
            }
        }
    }

    protected final void remindLater(ClockBean bean) {
        DTapps.analytics.capture("Remind_later");
        // Sound stops before anything else, so the snooze silences the alarm even when interval is
        // 0 and nothing is rescheduled.
        stopAlarm();
        int interval = bean.interval;
        if (interval != 0) {
            // interval is in minutes: 5 gives 5 * 60 * 1000 = 300000 ms after now.
            clockBean.mLaterRingTime = System.currentTimeMillis() + interval * 60 * 1000;
            clockBean.curWarmCount++;
            clockBean.mNextRingTime = AlarmRepository.computeNextRingTime(clockBean, true);
            Intent intent = new Intent(this, ClockService.class);
            intent.putExtra("id", bean.clockId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }
            // The request code is the clock id and FLAG_UPDATE_CURRENT is set, so an existing
            // pending service intent for the same clock is reused with this id extra rather than a
            // second one being made.
            PendingIntent pi = PendingIntent.getService(
                    getApplicationContext(), bean.clockId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            long time = System.currentTimeMillis() + interval * 60 * 1000;
            am.set(AlarmManager.RTC_WAKEUP, time, pi);
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(time);
            repository.save();
            recorder.recordRemindLater(bean);
        }
        if (dismisser != null) {
            AlarmDialogManager.close(this);
        }
        finish();
    }


    protected final void closeAlarm() {
        DTapps.analytics.capture("Remind_Close_alarm");
        ClockBean bean = clockBean;
        stopAlarm();
        // Only a non-repeating alarm is rescheduled here; a repeating one keeps its existing
        // schedule and goes straight to the shared cleanup below.
        if (!AlarmRepository.isRepeating(clockBean)) {
            long alarmTime = TimeUtils.getTimeMillis(bean.getSetHour(), bean.getSetMin());
            Intent intent = new Intent(this, ClockService.class);
            intent.putExtra("id", bean.clockId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }
            PendingIntent pi = PendingIntent.getService(
                    getApplicationContext(), bean.clockId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // This rolls the set time forward a day at a time until it is no longer in the past. A
            // set time of 07:00 checked at 08:30 gives today's 07:00, which is behind now, so it
            // becomes tomorrow's 07:00.
            while (alarmTime - System.currentTimeMillis() < 0) {
                alarmTime = alarmTime + AlarmManager.INTERVAL_DAY;
            }
            bean.setTime = alarmTime;
            am.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, AlarmManager.INTERVAL_DAY, pi);
            clockBean.mNextRingTime = AlarmRepository.computeNextRingTime(clockBean, false);

        }
        // This runs for both kinds of alarm: the snooze state is cleared, the stored entry under
        // alarmId is removed, and then the close is recorded.
        clockBean.resetRemindLatter();
        repository.delete(alarmId);
        recorder.recordClose(clockBean);
        if (dismisser != null) {
            AlarmDialogManager.close(this);
        }
        finish();
    }

    private void playRingtone(Uri ringUri) {
        if (ringtonePlayer == null) {
            return;
        }
        ringtonePlayer.play(ringUri);
    }

    /**
     * 关闭铃声和震动
     */
    private void stopAlarm() {
        // State 3 is marked first. Each device is released only if it was created, so this can run
        // when only some of them exist.
        state = 3;
        if (ringtonePlayer != null && clockBean != null) {
            ringtonePlayer.release();
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (soundPlayer != null) {
            soundPlayer.stop();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and both volume keys, so they neither leave the ring screen
        // nor change the volume; other keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) ||
                (keyCode == KeyEvent.KEYCODE_VOLUME_UP) ||
                (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private AlarmDialogManager dismisser;

    BroadcastReceiver localReceiver = new LocalBroadcastReceiver(this);

    @Override
    protected void onResume() {
        super.onResume();
        DTapps.analytics.pageResume(this, "BaseThemActivity");
        DTapps.analytics.sessionResume(this);
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        DTapps.analytics.pagePause(this, "BaseThemActivity");
        DTapps.analytics.sessionPause(this);

        // This reports the visible seconds, truncated: 95400 ms gives "95", and anything under
        // 1000 ms gives "0".
        if (startTime > 0) {
            long time = System.currentTimeMillis() - startTime;
            Map<String, String> map = new HashMap<String, String>();
            map.put("ring_time_second", "" + time / 1000);
            DTapps.analytics.capture("alarm_ring_time_long", map);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Each release step has its own try, so a failure in one, such as stateTracker still null
        // after a failed load, does not skip the later ones.
        try {
            unregisterReceiver(screenOffReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
        } catch (Exception e) {
        }
        try {
            stateTracker.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            stopAlarm();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }
}
