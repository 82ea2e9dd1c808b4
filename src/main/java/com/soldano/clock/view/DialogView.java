/*
 * Shows a full-screen alarm overlay added straight to the WindowManager, rings and vibrates unless
 * a phone call is in progress, and lets the user snooze or dismiss. All setup runs from the
 * constructor: it creates the phone watcher and audio control, initWindowParams fills the window
 * params, and initView inflates the layout, adds the window and may start the warning. A state
 * field is shared between the phone callback and the teardown path, so a call can pause the alarm
 * and the call's end can start or resume it. Snoozing schedules ClockService, posts a notification
 * and reports through WarmCallBack.wait. Closing clears the bean's snooze data and reports through
 * stop. Both paths end in removeSelf, which takes the window away, unregisters the phone receiver
 * and drops this view from ViewFactoryPool.
 */
package com.soldano.clock.view;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.zenvivel.umlibrary.UMPostUtils;
import com.soldano.clock.R;
import com.soldano.clock.activity.MainActivity;
import com.soldano.clock.bean.ClockBean;
import com.soldano.clock.constant.ViewFactoryPool;
import com.soldano.clock.service.ClockService;
import com.soldano.clock.utils.AudioControl;
import com.soldano.clock.utils.FileUtil;
import com.soldano.clock.utils.LiTimeUtils;
import com.soldano.clock.worker.PhoneWorker;
import com.soldano.clock.worker.RingPlayer;

import java.util.Calendar;

public class DialogView extends LinearLayout {
    private View mView;
    /**
     * bean.interval is multiplied by this to get milliseconds, so an interval of 10 puts the
     * snooze 10 * 60000 = 600000 ms from now.
     */
    private static final int ONE_MIN_TIME = 60 * 1000;
    private long sendTime = -1;
    private RingPlayer mPlayer;
    private Vibrator mVibrator;
    private WarmCallBack callBack;
    private Context mContext;
    private Button mLatterBtn;
    private TextView mClockTimeTxt;
    private PhoneWorker mPhoneWorker;
    private PullDoorView mDoorView;
    private Activity activity;
    private TextView mClockNameTxt;
    private Uri ringPath;
    private ImageView mUpImg;
    WindowManager mWM;
    private ClockBean mBean;
    private WindowManager.LayoutParams dialogParams;
    /**
     * INIT until ringing first starts, WARNING while ringing, PAUSE while a call interrupts, STOP
     * once sound is released; the phone callback acts only on INIT, WARNING and PAUSE, so after
     * STOP a call ending never restarts the alarm.
     */
    private static final int STATE_INIT = 0, STATE_WARNING = 1, STATE_PAUSE = 2,
            STATE_STOP = 3;
    private int mStateWarning = STATE_INIT;
    private AudioControl control;
    private AudioManager am;

    public DialogView(Context context, ClockBean bean, NotificationManager nm) {
        super(context);
        setTag(bean);
        mBean = bean;
        mContext = context;
        // Must exist before initWindowParams runs, because initView asks it for the current call
        // state and relaseVoice later calls control.resetVoice.
        mPhoneWorker = new PhoneWorker(mPhoneCallback, context);
        am = (AudioManager) mContext.getSystemService(Service.AUDIO_SERVICE);
        control = new AudioControl(am);
        initWindowParams(context, bean);
    }

    /**
     * Width and height MATCH_PARENT cover the whole screen in portrait. initView must run
     * last because it adds the view using these params.
     */
    private void initWindowParams(Context context, ClockBean bean) {
        mWM = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        dialogParams = new WindowManager.LayoutParams();
        dialogParams.x = 0;
        dialogParams.y = 0;

        // TYPE_PHONE places the overlay above ordinary app windows, and FLAG_DISMISS_KEYGUARD lets
        // it show over a non-secure keyguard.
        dialogParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        dialogParams.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        dialogParams.format = PixelFormat.RGBA_8888;
        dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        initView(context, bean);
    }

    private void initView(final Context context, ClockBean bean) {
        // Passing this as the root attaches the layout to this LinearLayout, and inflate then
        // returns the root, so mView is this DialogView; addView, removeView and removeSelf all
        // act on it.
        mView = LayoutInflater.from(context).inflate(R.layout.clock_alert_show,
                this);
        mDoorView = (PullDoorView) mView.findViewById(R.id.pull_door);
        mLatterBtn = (Button) mView.findViewById(R.id.latter_btn);
        mClockNameTxt = (TextView) mView.findViewById(R.id.clock_name_txt);
        mClockTimeTxt = (TextView) mView.findViewById(R.id.clock_time_txt);
        // Shows the moment the dialog opened, formatted by LiTimeUtils, not a time stored in the
        // bean.
        mClockTimeTxt.setText(LiTimeUtils
                .formateTo24Hour(System.currentTimeMillis()));
        mClockNameTxt.setText(context.getString(R.string.hellow_clock) + ","
                + bean.clockName);
        mLatterBtn.setText(context.getString(R.string.latter_btn_txt,
                bean.interval));

        mUpImg = (ImageView) mView.findViewById(R.id.up_show_img);
        Animation anim = AnimationUtils.loadAnimation(context,
                R.anim.indicate_up_anim);
        mUpImg.startAnimation(anim);
        // The window is added before the call-state check, so during a call the overlay still
        // appears but stays silent until onCallOver starts it from STATE_INIT.
        mWM.addView(mView, dialogParams);

        if (mPhoneWorker.getCurrentCallState() == TelephonyManager.CALL_STATE_IDLE) {
            startWarning();
        }

        mLatterBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                remindLater(mBean);
            }
        });
        mDoorView.setOnDismissListener(new PullDoorView.OnDismissListener() {

            @Override
            public void OnDismiss() {
                closeAlarm();
                dismissNotification(mBean);
            }
        });
        // The volume is applied after ringing may already have begun; either branch is later
        // undone by control.resetVoice in relaseVoice.
        if (bean.isEnhance) {
            control.enhanceVoice(1, bean.voice, 1000);
        } else {
            control.setVoice(bean.voice);
        }
    }

    public View getWindowView() {
        return mView;
    }

    /**
     * Order matters: sound and window go first, then the wake-up alarm is scheduled, then the
     * bean's next ring time and count are updated before the callback receives it, and last the
     * notification is posted.
     */
    private void remindLater(ClockBean bean) {
        UMPostUtils.INSTANCE.onEvent(mContext, "Remind_later");
        dismissDialog();
        startRemind(mBean);
        // At 08:00 with an interval of 10 this gives 08:10 in milliseconds; startRemind computed
        // its own time from a separate clock read, so the two can differ by a few milliseconds.
        mBean.mLaterRingTime = System.currentTimeMillis() + bean.interval * ONE_MIN_TIME;
        mBean.curWarmCount++;
        if (callBack != null) {
            callBack.wait(mBean);
        }
        showNotification(bean);
    }

    /**
     * Dismiss path: releases sound and window, clears snooze data with resetRemindLatter, then
     * reports stop; the door listener cancels the snooze notification afterwards.
     */
    private void closeAlarm() {
        UMPostUtils.INSTANCE.onEvent(mContext, "Remind_Close_alarm");
        dismissDialog();
        mBean.resetRemindLatter();
        if (callBack != null) {
            callBack.stop(mBean);
        }
    }

    private void dismissDialog() {
        relaseVoice();
        removeSelf();
    }

    private void relaseVoice() {
        // STOP is set before anything else so a phone callback arriving during or after teardown
        // finds no state to act on.
        mStateWarning = STATE_STOP;
        if (mPlayer != null && mBean != null) {
            mPlayer.stopPlayer();
        }
        if (mVibrator != null) {
            mVibrator.cancel();
        }
        control.resetVoice();
    }

    /**
     * The vibrator is fetched only when isVibrate is set, and a player is created only when voice
     * is above 0, so with voice 0 the alarm is silent and mPlayer stays null unless setPlayer
     * supplied one.
     */
    private void startWarning() {
        mStateWarning = STATE_WARNING;
        if (mBean.isVibrate) {

            mVibrator = (Vibrator) mContext.getSystemService(Service.VIBRATOR_SERVICE);
            long[] pattern = {1000, 500, 1000, 500};
            // Waits 1000 ms, vibrates 500, waits 1000, vibrates 500; repeat index 1 loops from the
            // first vibration until cancel is called.
            mVibrator.vibrate(pattern, 1);

        }
        if (mBean.voice > 0) {
            mPlayer = new RingPlayer(mContext);
            // Uses the bundled ring when FileUtil does not find the configured uri.
            if (FileUtil.checkFileIsExist(mContext, Uri.parse(mBean.ringUri))) {
                startRingPlay(Uri.parse(mBean.ringUri));
            } else {
                // 标准铃声
                startRingPlay(Uri.parse("android.resource://"
                        + mContext.getPackageName() + "/" + R.raw.fallbackring));
            }
        }

    }

    /**
     * Pausing takes the window off screen but keeps the phone receiver registered, so
     * restartWarning can add the same view back when the call ends.
     */
    private void pauseWarning() {
        mStateWarning = STATE_PAUSE;
        if (mVibrator != null) {
            mVibrator.cancel();
        }
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pausePlayer();
        }
        mWM.removeView(mView);

    }

    private void restartWarning() {
        mStateWarning = STATE_WARNING;
        if (mVibrator != null) {
            long[] pattern = {1000, 500, 1000, 500};
            mVibrator.vibrate(pattern, 1);
        }
        if (mPlayer != null) {
            mPlayer.reStartPlayer();
        }
        // Re-adding with the same params brings the overlay back full-screen and in portrait.
        mWM.addView(mView, dialogParams);
    }

    /**
     * onCallRing pauses only while ringing; onCallOver starts from INIT, when the dialog opened
     * during a call, or resumes from PAUSE, and ignores STOP; hold-on does nothing.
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
     * Schedules ClockService with the clock id after interval minutes and toasts the target hour
     * and minute. The request code is the current time cast to int, so successive snoozes usually
     * get separate PendingIntents instead of updating one.
     */
    private void startRemind(ClockBean bean) {
        Intent i = new Intent(mContext, ClockService.class);
        i.putExtra("id", bean.clockId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // setFlags replaces the intent's flags, leaving only this one, which lets the service
            // intent reach the app even when it is in the stopped state.
            i.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        PendingIntent intent = PendingIntent.getService(
                mContext.getApplicationContext(),
                (int) System.currentTimeMillis(), i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) mContext
                .getSystemService(Context.ALARM_SERVICE);
        long time = System.currentTimeMillis() + bean.interval * ONE_MIN_TIME;
        // RTC_WAKEUP fires at a wall-clock time and wakes the device if it is asleep.
        am.set(AlarmManager.RTC_WAKEUP, time, intent);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        Toast.makeText(
                mContext,
                mContext.getString(R.string.later_remind_target_time,
                        c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)),
                Toast.LENGTH_SHORT).show();
    }

    public void setPlayer(RingPlayer player) {
        this.mPlayer = player;
    }

    public RingPlayer getPlayer() {
        return mPlayer;
    }

    /**
     * Playback starts at once, but only if a player was set beforehand.
     */
    public void setRingPath(Uri path) {
        this.ringPath = path;
        startRingPlay(this.ringPath);
    }

    public void startRingPlay(Uri ringPath) {
        if (mPlayer != null) {
            mPlayer.startPaly(ringPath);
        }
    }

    public void stopRingPlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stopPlayer();
        }
    }

    public void setWarmCallBack(WarmCallBack warmCallBack) {
        this.callBack = warmCallBack;
    }

    /**
     * stop is called after a dismiss; wait is called after a snooze, with the later ring time and
     * count already updated.
     */
    public static interface WarmCallBack {
        void stop(ClockBean bean);

        void wait(ClockBean bean);
    }

    /**
     * Posted under id clockId, the same id that dismissNotification cancels; the PendingIntent
     * request code clockId + 1 keeps one tap intent per clock. The "remind at" text recomputes
     * interval minutes from now.
     */
    private void showNotification(ClockBean bean) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        Intent intent = new Intent(mContext.getApplicationContext(),
                MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 关键的一步，设置启动模式
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        PendingIntent dentIntent = PendingIntent.getActivity(mContext,
                bean.clockId + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setAutoCancel(true);
        builder.setContentIntent(dentIntent);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentTitle(bean.clockName
                + "("
                + mContext.getString(R.string.notification_remind_latter_txt)
                + ")");
        builder.setContentText(mContext.getString(R.string.remind_at_time,
                LiTimeUtils.formateTo24Hour(System.currentTimeMillis() + bean.interval
                        * ONE_MIN_TIME)));
        builder.setSmallIcon(R.drawable.clock_icon);
        NotificationManager manager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification noti = builder.build();
        manager.notify(bean.clockId, noti);
    }

    private void dismissNotification(ClockBean bean) {
        NotificationManager manager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(bean.clockId);
    }

    /**
     * A removeView failure is caught so that the phone receiver is still unregistered and the pool
     * entry is still removed.
     */
    public void removeSelf() {
        try {
            mWM.removeView(this.getWindowView());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPhoneWorker.unRegisterReceiver();
        ViewFactoryPool.getInstance().removeView(this);
    }

    /*
     * 监听系统的物理按键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back, volume and power snooze on the press, not again on the release, instead of closing.
        // Menu is reported as not handled.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_POWER) {
            // After the snooze the event still goes on to super; only the menu key gets false
            // without reaching super.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                remindLater(mBean);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
