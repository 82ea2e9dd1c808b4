/*
 * Full-screen alert shown when a timer ends, displayed over the lock screen with the screen turned
 * on and kept on. onCreate sets the music stream to half its maximum volume and loads a looping
 * bundled ringtone. It starts the ringtone only if AlarmStateTracker reports state 0, and shows
 * the saved timer title. A close-button listener and a receiver for closed system dialogs or
 * screen off are each built with this activity. stopRinging restores the volume, stops the player
 * and finishes. onDestroy then unregisters the receiver and tracker and releases the player.
 */
package com.zenvivel.dtclock.timepiece_dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenvivel.clock.R;
import com.zenvivel.dtclock.DTapps;
import com.zenvivel.dtclock.alarm_dialog.AlarmDialogManager;
import com.zenvivel.dtclock.bean.TimePieceSaveStateBean;
import com.zenvivel.dtclock.data.TimepieceStateLoader;
import com.zenvivel.dtclock.util.VolumeController;
import com.zenvivel.dtclock.worker.AlarmStateTracker;

public class TimepieceRingActivity extends Activity {
    private Button closeButton;
    private TextView overText;
    private AlarmDialogManager alarmDialog;

    private TimePieceSaveStateBean saveState;
    private VolumeController volumeController;
    private AlarmStateTracker.StateListener workerListener = new TimepieceWorkerCallback(this);

    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver closeReceiver = new TimepieceCloseReceiver(this);

    /**
     * @see TimepieceCloseClickListener
     */
    public final void stopRinging() {
            if (alarmDialog != null) {
                AlarmDialogManager.dismiss(this);
            }

            // restoreVolume is called on the same controller that changed the volume in onCreate.
            volumeController.restoreVolume();

            // stop does not free the player; release happens later in onDestroy.
            player.stop();

            finish();
    }

    MediaPlayer player;

    int volumeSet = 0;
    private AlarmStateTracker timerWorker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timepiece_wram_tip);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        timerWorker = new AlarmStateTracker(workerListener, this);

        volumeController = new VolumeController((AudioManager) getSystemService(Context.AUDIO_SERVICE));

        // Integer division, so a maximum of 15 gives 7.
        volumeController.setVolume(volumeController.getMaxVolume() / 2);
        MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.fallbackring);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Looping keeps the ringtone playing until it is stopped.
        mediaPlayer.setLooping(true);
        player = mediaPlayer;
        volumeSet = 1;
        saveState = TimepieceStateLoader.load(this);

        DTapps.analytics.capture("Timer_reminder");

        closeButton = (Button) findViewById(R.id.close_btn);
        overText = (TextView) findViewById(R.id.timepiece_over_text);
        // TextUtils.isEmpty treats both null and "" as empty and uses the default text. Otherwise
        // the title, a space and the time-up string are shown.
        if (TextUtils.isEmpty(saveState.titleName))
            overText.setText(getString(R.string.timepiece_defult_time_up));
        else
            overText.setText(saveState.titleName + " " +getString(R.string.timepiece_time_up));

        closeButton.setOnClickListener(new TimepieceCloseClickListener(this));
        // When the tracker's state is not 0, the screen is shown without sound.
        if ( timerWorker.getState()==0){
            player.start();
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(closeReceiver, filter);

    }

    /**
     * Returning true for back and the volume keys consumes them, so they neither close the alert
     * nor change the volume. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Do NOT interrupt the ring, just ignore any key event.
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws if the receiver is not registered, for example when onCreate
        // failed before registering it. This catch lets the cleanup below still run.
        try {
            unregisterReceiver(closeReceiver);

        } catch (Exception e) {
            e.printStackTrace();
        }

        timerWorker.unregister();
        // Released last. The player cannot be used after this.
        player.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page and session tracking are resumed here and paused in onPause, keeping the two calls
        // paired.
        DTapps.analytics.pageResume(this, "TimepieceRingActivity");
        DTapps.analytics.sessionResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DTapps.analytics.pagePause(this, "TimepieceRingActivity");
        DTapps.analytics.sessionPause(this);
    }
}
