/*
 * Shows a full-screen timer-finished alert over the lock screen and loops a ring sound until the
 * user closes it or leaves the screen. onCreate builds the phone watcher and volume helper before
 * the player, because initPlayer sets the music volume through that helper. The field
 * mStateWarning is shared by the start, phone-call, dismiss and destroy paths. The ring starts
 * only when no call is active, a call pauses it, and call end resumes it or starts it for the
 * first time. The close button, Home, recents, assist and screen-off all lead to dismissDialog,
 * which restores the saved volume and finishes.
 */
package com.soldano.clock.timepiece_dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenvivel.umlibrary.UMPostUtils;
import com.soldano.clock.R;
import com.soldano.clock.alarm_dialog.LockScreenControl;
import com.soldano.clock.bean.TimePieceSaveStateBean;
import com.soldano.clock.fragment.TimePieceFragmentMgr;
import com.soldano.clock.utils.AudioControl;
import com.soldano.clock.worker.PhoneWorker;

public class TimepieceRingActivity extends Activity{
    /**
     * States of the ring: INIT until it first sounds, WARNING while playing, PAUSE while a call
     * holds it, STOP once dismissed; onDestroy checks for STOP to know whether the volume was
     * already restored.
     */
    private static final int STATE_INIT = 0;//初始状态
    private static final int STATE_WARNING = 1;//提醒中状态
    private static final int STATE_PAUSE = 2;//暂停中状态
    private static final int STATE_STOP = 3;//停止状态

    private MediaPlayer mPlayer;
    private int mStateWarning = STATE_INIT;
    private LockScreenControl mLockScreenControl;
    private AudioManager audioManager;
    private TextView mCloseText;
    private TimePieceSaveStateBean bean;

    private PhoneWorker mPhoneWorker;
    private PhoneWorker.PhoneCallback mPhoneCallback=new PhoneWorker.PhoneCallback() {
        @Override
        public void onCallRing() {
            // Only a sounding ring is paused; onCallOver starts it again.
            if(mStateWarning == STATE_WARNING){
                mPlayer.pause();
                mStateWarning = STATE_PAUSE;
            }
        }

        @Override
        public void onCallOver() {
            // INIT here means startRing held playback back because a call was active when the
            // alert opened, so the end of that call is the ring's first start.
            if(mStateWarning == STATE_INIT){
                if (mPlayer != null) {
                    mPlayer.start();
                    mStateWarning = STATE_WARNING;
                }
            }else if (mStateWarning == STATE_PAUSE) {
                if (mPlayer != null) {
                    mPlayer.start();
                    mStateWarning = STATE_WARNING;
                }
            }
        }

        // This callback leaves the state as it is, so a ring paused by onCallRing stays paused
        // until onCallOver.
        @Override
        public void onCallHoldOn() {

        }
    };
    private AudioControl mAudioControl;
    private Button mCloseBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timepiece_wram_tip);
        // These flags let the alert show over the keyguard, wake the display and keep it on while
        // it rings.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mPhoneWorker = new PhoneWorker(mPhoneCallback,this);
        // The helper must exist before initPlayer, which sets the volume through it; its
        // constructor records the current music volume that resetVoice later restores.
        mAudioControl = new AudioControl((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        mPlayer = initPlayer();
        // Read before initView, which takes the title from it.
        bean = TimePieceFragmentMgr.getTimepieceState(this);
        UMPostUtils.INSTANCE.onEvent(this,"Timer_reminder");

        initView();
        startRing(mPlayer);

        // Home, recents and assist arrive as ACTION_CLOSE_SYSTEM_DIALOGS with a reason extra, and
        // screen-off covers the power key; the receiver closes the alert for each of these.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mHomeKeyReceiver,intentFilter);
    }

    private void initView(){
        mCloseBtn = (Button) findViewById(R.id.close_btn);
        mCloseText = (TextView) findViewById(R.id.timepiece_over_text);
        // With no title the generic text is shown; otherwise the title comes first, then a space
        // and the time-up text, so "Tea" gives "Tea " followed by that string.
        if(TextUtils.isEmpty(bean.titleName)){
            mCloseText.setText(getString(R.string.timepiece_defult_time_up));
        }else{
            mCloseText.setText(bean.titleName+" "+getString(R.string.timepiece_time_up));
        }

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dismissDialog();
                    UMPostUtils.INSTANCE.onEvent(TimepieceRingActivity.this,"close_timepiece_dialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void startRing(MediaPlayer player){
        // During a call the ring is held back and the state stays INIT; onCallOver starts it
        // later.
        if (mPhoneWorker.getCurrentCallState() == TelephonyManager.CALL_STATE_IDLE) {
            player.start();
            mStateWarning = STATE_WARNING;
        }
    }

    private MediaPlayer initPlayer(){
        // Sets the music stream to half its maximum by integer division, so a maximum of 15 gives
        // 7, before the player exists; looping keeps it sounding until stop.
        mAudioControl.setVoice(mAudioControl.getmMaxVoice()/2);
        MediaPlayer mp = MediaPlayer.create(this, R.raw.fallbackring);
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setLooping(true);
        return mp;

    }

    /**
     * Restores the volume recorded at construction, stops playback and marks STOP so onDestroy
     * skips a second restore; the player itself is released only in onDestroy.
     */
    public void dismissDialog() throws Exception{
        if(mLockScreenControl != null){
            mLockScreenControl.closeLockScreen(this);
        }
        mAudioControl.resetVoice();
        mPlayer.stop();
        mStateWarning = STATE_STOP;
        finish();
    }

    /**
     * 监听home键点击的广播接收者
     */
    private BroadcastReceiver mHomeKeyReceiver = new BroadcastReceiver() {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the home, recents and assist reasons close the alert; any other reason, or
            // none, leaves it ringing.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                /* Home键 */
                if(SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)){
                    try {
                        dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    /* 长按Home键 */
                }else if(SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)){
                    try {
                        dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    /* 收到Google搜索键 */
                }else if(SYSTEM_DIALOG_REASON_ASSIST.equals(reason)){
                    try {
                        dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            /* 点击电源键 */
            else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
                try {
                    dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and the volume keys are consumed, so they neither close the alert nor change the
        // ring volume; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK ||
                keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
                keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // Wrapped because unregisterReceiver throws when the receiver is not registered.
            unregisterReceiver(mHomeKeyReceiver);

        }catch (Exception e){
            e.printStackTrace();
        }

        mPhoneWorker.unRegisterReceiver();
        // Destroyed without dismissDialog (e.g. recreated on rotation), the volume is still raised.
        if (mStateWarning != STATE_STOP) {
            mAudioControl.resetVoice();
        }
        // Frees the player whether or not it was ever started or stopped.
        mPlayer.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Activity timing for the analytics library is reported here and ended in onPause.
        UMPostUtils.INSTANCE.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);

    }
}
