/*
 * Base screen shown while an alarm rings: it loads the alarm's ClockBean, plays the ring and
 * vibration, and ends in either a snooze or a dismiss. onCreate reads the clock id, finishes at
 * once if AlarmRingMgr has no bean for it, then sets window flags, calls the subclass initView
 * hook, and sets up audio, notifications and call watching. mStateWarning (INIT, WARNING, PAUSE,
 * STOP) is shared by the phone callback and the user actions, so an incoming call pauses ringing
 * and the end of a call resumes it, but never after a dismiss. Home, recent apps, assist, screen
 * off and a local ACTION_NEW_ACTIVITY_CREATE broadcast all lead to remindLater; closeAlarm is the
 * other exit.
 */
package com.soldano.clock.alarm_dialog;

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
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenvivel.umlibrary.UMPostUtils;
import com.soldano.clock.R;
import com.soldano.clock.bean.ClockBean;
import com.soldano.clock.service.ClockService;
import com.soldano.clock.utils.AudioControl;
import com.soldano.clock.utils.FileUtil;
import com.soldano.clock.utils.filelog.LogUtil;
import com.soldano.clock.worker.PhoneWorker;
import com.soldano.clock.worker.RingPlayer;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 闹钟提醒界面基类,负责闹钟的指示器展示,暂停和重新播放以及响铃时的音量大小控制<br>
 * 同时点击按钮后启动下次闹钟以及马上提醒的时候,需要重新注册一个下次闹钟
 */
public class BaseThemActivity extends FragmentActivity {

    private AudioManager am;
    private AudioControl control;

    /**
     * -1 when the launching intent carries no EXTRA_ALARM_RING_BEAN_ID_FLAG; that id is still
     * passed to getShowBean and later to closeAlarmRing.
     */
    private int clockId;

    private AlarmNotificationMgr mNotificationMgr;

    protected ClockBean mBean;

    private AlarmRingMgr mAlarmRingMgr;

    /**
     * 自定义锁屏控制
     */
    private LockScreenControl mLockScreenControl;

    private static final int STATE_INIT = 0;
    private static final int STATE_WARNING = 1;
    private static final int STATE_PAUSE = 2;
    private static final int STATE_STOP = 3;

    /**
     * Moves INIT to WARNING on start, WARNING to PAUSE on a call, PAUSE back to WARNING when the
     * call ends, and any state to STOP on snooze or close.
     */
    private int mStateWarning = STATE_INIT;


    /**
     * 在当前activity显示时,有新的activity创建时发送的广播
     */
    public static final String ACTION_NEW_ACTIVITY_CREATE = "action_new_activity_create";

    private PhoneWorker mPhoneWorker;

    /**
     * onCallRing pauses only while ringing. onCallOver starts from INIT, which happens when a call
     * was active at creation so initVoice skipped startWarning, and resumes from PAUSE. STOP is
     * left alone so a dismissed alarm cannot start again.
     */
    private PhoneWorker.PhoneCallback mPhoneCallback = new PhoneWorker.PhoneCallback() {
        @Override
        public void onCallRing() {
            if (mStateWarning == STATE_WARNING) {
                pauseWarning();
            }
        }

        @Override
        public void onCallOver() {
            if (mStateWarning == STATE_INIT) {
                startWarning();
            } else if (mStateWarning == STATE_PAUSE) {
                restartWarning();
            }
        }

        @Override
        public void onCallHoldOn() {
        }
    };


    /**
     * bean的id标志
     */
    public static final String EXTRA_ALARM_RING_BEAN_ID_FLAG = "alarm_bean_id_flag";
    private Vibrator mVibrator;

    private RingPlayer mPlayer;

    //铃声的path
    private Uri ringPath;
    private long mComeInTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter(ACTION_NEW_ACTIVITY_CREATE);
        // Registered before the bean check, so onDestroy has a local receiver to remove even after
        // an early finish. The home-key receiver and mPhoneWorker do not exist yet in that case,
        // and onDestroy's try/catch blocks absorb those failures.
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, intentFilter);
        mAlarmRingMgr = new AlarmRingMgr(this);
        clockId = getIntent().getIntExtra(EXTRA_ALARM_RING_BEAN_ID_FLAG, -1);
        mBean = mAlarmRingMgr.getShowBean(clockId);
        if (mBean == null) {
            LogUtil.saveLog("activity中没有取到闹钟");
            finish();
            return;
        }

        // These flags let the alarm window appear over the keyguard, wake the screen and keep it
        // on while ringing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //点亮屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // The subclass hook runs after mBean is set, so overrides may read it, and before audio
        // and call handling exist.
        initView(this, mBean);
        LogUtil.saveLog("闹钟响铃了");
        am = (AudioManager) getSystemService(AUDIO_SERVICE);
        control = new AudioControl(am);

        mNotificationMgr = new AlarmNotificationMgr(this);
        mPhoneWorker = new PhoneWorker(mPhoneCallback, this);
        // Must follow the PhoneWorker creation because initVoice asks it for the current call
        // state.
        initVoice();

        IntentFilter homeKeyFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        homeKeyFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mHomeKeyReceiver, homeKeyFilter);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 初始化音量相关
     */
    private void initVoice() {
        // Ringing starts only with no call in progress; otherwise the state stays INIT and
        // onCallOver starts it later. The volume below is set in both cases.
        if (mPhoneWorker.getCurrentCallState() == TelephonyManager.CALL_STATE_IDLE) {
            startWarning();
        }
        if (mBean.isEnhance) {//渐入加强标志
            control.enhanceVoice(1, mBean.voice, 1000);
        } else { //如果没有开启,则直接播放
            control.setVoice(mBean.voice);
        }
    }

    /**
     * 开始响铃和震动提醒
     */
    private void startWarning() {
        mStateWarning = STATE_WARNING;
        // mVibrator is only obtained here, so restartWarning and relaseVoice affect vibration only
        // if it was started.
        if (mBean.isVibrate) {
            mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            //等待1秒，震动0.5之后，再等待1秒，再震动0.5，从下标1开始循环
            mVibrator.vibrate(new long[]{1000, 500, 1000, 500}, 1);
        }
        //铃声为0时,也不需要播放铃声
        if (mBean.voice > 0) {
            // The player exists only when voice > 0, so the pause, restart and stop paths skip
            // sound through their null checks when the alarm volume is 0.
            mPlayer = new RingPlayer(BaseThemActivity.this);
            // If the chosen ring file no longer exists, the bundled raw fallbackring resource is
            // played instead.
            if (FileUtil.checkFileIsExist(this, Uri.parse(mBean.ringUri))) {
                startRingPlay(Uri.parse(mBean.ringUri));
            } else {
                startRingPlay(Uri.parse("android.resource://" + getPackageName()
                        + "/" + R.raw.fallbackring));
            }
        }
    }

    /**
     * 来电时暂停开启提醒
     */
    private void pauseWarning() {
        // Vibration is cancelled outright and restartWarning re-creates the pattern; the player is
        // paused so reStartPlayer can continue it.
        mStateWarning = STATE_PAUSE;
        if (mVibrator != null) {
            mVibrator.cancel();
        }
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pausePlayer();
        }
    }

    /**
     * 通话结束后恢复闹钟提醒
     */
    private void restartWarning() {
        // Resumes only what startWarning created; with no vibrator or player, nothing audible
        // changes.
        mStateWarning = STATE_WARNING;
        if (mVibrator != null) {
            //等待1秒，震动0.5之后，再等待1秒，再震动0.5，从下标1开始循环
            mVibrator.vibrate(new long[]{1000, 500, 1000, 500}, 1);
        }
        if (mPlayer != null) {
            mPlayer.reStartPlayer();

        }

    }

    /**
     * 稍后再说的点击事件,先重新设置闹钟,然后再结束此界面
     */
    protected void remindLater(ClockBean bean) {
        // Sound stops first, in every case. With interval 0 the screen just closes without
        // re-registering.
        UMPostUtils.INSTANCE.onEvent(BaseThemActivity.this, "Remind_later");
        relaseVoice();
        if (bean.interval != 0) {//等于0时,点击时直接结束
            // Snooze time is now plus interval minutes; for example, interval 5 gives now + 300000
            // ms. The warn count is bumped before getNextRingTime(…, true) is recomputed, then the
            // AlarmManager alarm, the manager and the notification are updated in that order.
            mBean.mLaterRingTime = System.currentTimeMillis() + bean.interval * 60 * 1000;
            mBean.curWarmCount++;
            mBean.mNextRingTime = AlarmRingMgr.getNextRingTime(mBean, true);
            registerAlarm(bean);
            mAlarmRingMgr.remindLatter();
            mNotificationMgr.showAlarmNotification(bean);
        }
        if (mLockScreenControl != null) {
            mLockScreenControl.closeLockScreen(BaseThemActivity.this);
        }
        finish();
    }

    /**
     * 点击关闭按钮,找到下次闹铃时间(如果是单响闹钟,停止闹钟,如果是重复闹钟,设置下次响铃时间)
     */
    protected void closeAlarm() {
        UMPostUtils.INSTANCE.onEvent(BaseThemActivity.this, "Remind_Close_alarm");
        relaseVoice();
        // Only repeating alarms get their next occurrence registered and mNextRingTime recomputed
        // with false; a single-shot alarm skips both and is just closed.
        if (!mAlarmRingMgr.isSingelTime(mBean)) {
            mAlarmRingMgr.regiestRepectClock(mBean,BaseThemActivity.this);
            mBean.mNextRingTime = AlarmRingMgr.getNextRingTime(mBean, false);
        }
        // Snooze state is reset in both branches, so a closed alarm does not carry a pending
        // snooze into its next ring.
        mBean.resetRemindLatter();
        mAlarmRingMgr.closeAlarmRing(clockId);
        mNotificationMgr.dismissAlarmNotification(mBean);
        if (mLockScreenControl != null) {
            mLockScreenControl.closeLockScreen(BaseThemActivity.this);
        }
        finish();
    }


    /**
     * Empty hook called once from onCreate after mBean is known; subclasses override it to build
     * their layout.
     */
    protected void initView(Context contxt, ClockBean bean) {

    }

    /**
     * 播放铃声
     */
    public void startRingPlay(Uri uri) {
        // mPlayer is created in startWarning just before this is called, and is null when the
        // volume is 0, in which case nothing plays.
        if (mPlayer != null) {
            mPlayer.startPaly(uri);
        }
    }


    /**
     * 释放震动和音量
     */
    private void relaseVoice() {
        // Setting STOP first means a call ending after a snooze or close cannot restart ringing,
        // because onCallOver acts only on INIT and PAUSE.
        mStateWarning = STATE_STOP;
        if (mPlayer != null && mBean != null) {
            mPlayer.stopPlayer();
        }
        if (mVibrator != null) {//防止在通话时,点击关闭或稍后提醒
            mVibrator.cancel();
        }
        // control is null when onCreate finished early for a missing bean.
        if (control != null) {
            control.resetVoice();
        }
    }

    /**
     * Uses the clock id as the PendingIntent request code with FLAG_UPDATE_CURRENT, so each clock
     * has one pending snooze alarm and re-registering replaces it. The target is ClockService with
     * the id extra, fired in wall-clock time with RTC_WAKEUP; for example, interval 10 fires
     * 600000 ms from now.
     */
    private void registerAlarm(ClockBean bean) {
        Intent alarmIntent = new Intent(BaseThemActivity.this, ClockService.class);
        alarmIntent.putExtra("id", bean.clockId);
        // On API 12 and up this lets the intent reach the app even if it is in the stopped state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            alarmIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        //以id为标志,意味着对于一个要响的闹钟,只能注册一次
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(),
                bean.clockId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        //set的含义是以系统毫秒数显示,所以需要将时间转化为毫秒数
        long laterTime = System.currentTimeMillis() + bean.interval * 60 * 1000;
        am.set(AlarmManager.RTC_WAKEUP, laterTime, pendingIntent);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(laterTime);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and both volume keys are consumed, so they can neither leave the alarm screen nor
        // change the ring volume.
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Listens for system-dialog closes and screen off. Of the reasons, only home key, recent apps
     * and assist snooze the alarm; any other reason, including lock, is ignored. Screen off always
     * snoozes.
     */
    private BroadcastReceiver mHomeKeyReceiver = new BroadcastReceiver() {
        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
        private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
        private static final String LOG_TAG = "HomeReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);

                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    //home键处理点击事件
                    remindLater(mBean);
                } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                    //多任务(最近应用)键
                    remindLater(mBean);
                } else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
                    //助手键
                    remindLater(mBean);
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {//锁屏时稍后提醒
                remindLater(mBean);
            }
        }
    };


    /**
     * Another alarm screen announcing itself through ACTION_NEW_ACTIVITY_CREATE makes this one
     * snooze and finish, so two alarm screens do not ring at the same time.
     */
    BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if ((ACTION_NEW_ACTIVITY_CREATE).equals(action)) {
                //新activity创建移除当前闹钟activity,点击稍后再说再重新设置闹钟
                remindLater(mBean);
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        UMPostUtils.INSTANCE.onActivityResume(this);
        // Start of the visible period, used by onPause to measure how long the alarm screen was
        // shown.
        mComeInTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        UMPostUtils.INSTANCE.onActivityPause(this);
        // mComeInTime stays 0 until the first onResume. The duration uses whole seconds from
        // integer division; for example, 95400 ms is sent as "95".
        if (mComeInTime > 0) {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("ring_time_second", "" + (System.currentTimeMillis() - mComeInTime) / 1000);
            UMPostUtils.INSTANCE.onEventMap(BaseThemActivity.this, "alarm_ring_time_long", paramsMap);
        }
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // Each unregister has its own try block, so one failure does not skip the remaining
        // cleanup before super.onDestroy.
        try {
            unregisterReceiver(mHomeKeyReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
        } catch (Exception e) {
        }
        try {
            mPhoneWorker.unRegisterReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

}
