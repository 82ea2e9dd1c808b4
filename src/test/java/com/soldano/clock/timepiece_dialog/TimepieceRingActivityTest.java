/*
 * Checks TimepieceRingActivity, the alert shown when a countdown ends. It covers how the service
 * opens the alert, the looping fallback ring and its volume handling, cleanup on close or destroy,
 * and pausing around phone calls. setUp makes the fallback ring playable in the shadow media
 * player, records every player created, and sets a known music volume. It also saves a running
 * "Tea" countdown whose label the alert shows. ring() always reads the first player created, and
 * callState simulates a phone state change as a broadcast.
 */
package com.soldano.clock.timepiece_dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.soldano.clock.R;
import com.soldano.clock.bean.TimePieceSaveStateBean;
import com.soldano.clock.fragment.TimePieceFragment;
import com.soldano.clock.fragment.TimePieceFragmentMgr;
import com.soldano.clock.service.TimepieceService2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimepieceRingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * The raw fallback ring as an android.resource URI; the activity is expected to play this
     * source.
     */
    private final String fallback = "android.resource://" + app.getPackageName() + "/" + R.raw.fallbackring;

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        // Registers the fallback URI with the shadow media player (3600000 ms long, no preparation
        // delay) so that setting it as a data source and preparing succeed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fallback), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // A known starting volume of 12 lets the tests check that the alert restores it after its
        // half-volume ring.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);
        // The timer tab saves this before it starts the service's countdown.
        TimePieceFragmentMgr.saveTimepieceState(new TimePieceSaveStateBean(300,
                System.currentTimeMillis(), TimePieceFragment.STATE_RUNNING, "Tea"), app);
    }

    private void callState(int state) {
        shadowOf(phone).setCallState(state);
        // Setting the shadow call state alone notifies nothing; the broadcast and a short idle
        // deliver the change to the activity.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private State ring() {
        return shadowOf(players.get(0)).getState();
    }

    /** The countdown reaches zero: the service opens the alert, which loops the ring at half volume until closed. */
    @Test
    public void timeUpOpensLoopingRingThatCloseStops() throws Exception {
        Intent bind = new Intent(app, TimepieceService2.class);
        TimepieceService2 service = Robolectric.buildService(TimepieceService2.class, bind).create().get();
        ((TimepieceService2.OrderBinder) service.onBind(bind)).start(3); // 300 ms
        Intent opened = null;
        // Polls up to 50 times at 100 ms real time, about 5 s, for the service to start the alert.
        for (int i = 0; i < 50 && opened == null; i++) {
            Thread.sleep(100); // the service counts on its own timer thread
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(TimepieceRingActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<TimepieceRingActivity> screen = Robolectric.buildActivity(TimepieceRingActivity.class, opened).setup();
        TimepieceRingActivity alert = screen.get();
        assertEquals("Tea " + app.getString(R.string.timepiece_time_up),
                ((TextView) alert.findViewById(R.id.timepiece_over_text)).getText().toString());
        assertEquals(State.STARTED, ring());
        assertTrue(players.get(0).isLooping());
        assertEquals(DataSource.toDataSource(fallback), shadowOf(players.get(0)).getDataSource());
        // While ringing, the music stream is set to half its maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        alert.findViewById(R.id.close_btn).performClick();
        assertEquals(State.STOPPED, ring());
        // Closing stops the ring and puts the volume back to the 12 set in setUp.
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(alert.isFinishing());
        screen.pause().stop().destroy();
        // Destroying the activity releases the player, which reaches the END state.
        assertEquals(State.END, ring());
    }

    /** The alert destroyed without its close (say, recreated on rotation) releases the ring and restores the volume. */
    @Test
    public void destroyWithoutCloseReleasesRingAndRestoresVolume() {
        // Started without the service's intent; destroy alone must still release the player and
        // restore the volume.
        Robolectric.buildActivity(TimepieceRingActivity.class).setup().pause().stop().destroy();
        assertEquals(State.END, ring());
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** Time up during a call stays silent until the call ends; a later call pauses the ring and its end resumes it. */
    @Test
    public void ringWaitsForCallAndResumesAfterIt() {
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        Robolectric.buildActivity(TimepieceRingActivity.class).setup();
        // An off-hook call at start leaves the ring prepared but silent; call-state changes then
        // start, pause and restart it.
        assertEquals(State.PREPARED, ring());
        callState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(State.STARTED, ring());
        callState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(State.PAUSED, ring());
        callState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(State.STARTED, ring());
    }
}
