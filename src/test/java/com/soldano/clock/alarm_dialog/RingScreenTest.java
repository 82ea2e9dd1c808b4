/*
 * Exercises the ring screens as ClockService launches them, observing audio, vibration, telephony,
 * wake locks and media playback through Robolectric shadows. Each test stores alarms built from
 * the app's defaults and fires one through ClockService to get the ring screen intent. It then
 * opens the screen from that intent. A media player create listener records every MediaPlayer the
 * app makes, so the sound can be checked. The tests cover the fallback ringtone, vibration and
 * volume ramp, snoozing on screen-off, pausing during phone calls, and closing by itself after
 * three minutes.
 */
package com.soldano.clock.alarm_dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.soldano.clock.R;
import com.soldano.clock.bean.ClockBean;
import com.soldano.clock.constant.SharedPreferenceCfg;
import com.soldano.clock.fragment.ClockFragmentMgr;
import com.soldano.clock.service.ClockService;
import com.soldano.clock.utils.SharedPreferenceJson;

import org.junit.After;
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
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RingScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    private final TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    /**
     * Every MediaPlayer the app creates, in creation order, filled by the create listener.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Alarms stored so far; each store call saves the whole list, so earlier alarms stay stored.
     */
    private final ArrayList<ClockBean> alarms = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Resource URI of the bundled fallback ringtone, the data source expected when an alarm's own
     * file is missing.
     */
    private final String fallback = "android.resource://" + app.getPackageName() + "/" + R.raw.fallbackring;

    @Before
    public void setUp() {
        // Frames only on demand: the screens' endless hint animations would otherwise keep the looper busy.
        ShadowChoreographer.setPaused(true);
        // ShadowMediaPlayer needs media info for a data source before the player can be prepared;
        // this gives it a one-hour duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fallback), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Adds an alarm with the app's defaults, its ring file since deleted, and stores the list. */
    private ClockBean store(int clockId, boolean repeat) {
        // Starts from the default alarm the app would add to this list; the id, volume, ring file
        // and repeat days are then set here.
        ClockBean bean = new ClockFragmentMgr(app).getNewClockBean(alarms);
        bean.clockId = clockId;
        // voice is the volume the ramp test expects to climb to.
        bean.voice = 2;
        bean.ringUri = "/storage/emulated/0/Music/deleted.mp3";
        Arrays.fill(bean.period, repeat);
        alarms.add(bean);
        SharedPreferenceJson.saveJsonArray(app, alarms);
        return bean;
    }

    /** Fires the alarm's PendingIntent target and returns the ring screen intent ClockService starts. */
    private Intent fire(int clockId, int theme) {
        // The theme decides which ring screen ClockService starts.
        SharedPreferenceCfg.setThemeID(app, theme);
        Robolectric.buildService(ClockService.class, new Intent(app, ClockService.class).putExtra("id", clockId))
                .create().startCommand(0, 1);
        return shadowOf(app).getNextStartedActivity();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs the lifecycle through to visible; the controller is kept so @After can
        // destroy it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Ends the screens, so their receivers on the process-wide LocalBroadcastManager go. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
    }

    private ClockBean stored(int index) {
        List<ClockBean> list = SharedPreferenceJson.parseJsonArray(app, new TypeToken<List<ClockBean>>() {
        }.getType());
        return list.get(index);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void callState(int state) {
        // Sets the call state, then sends the broadcast that phone-state receivers react to, and
        // runs the looper 100 ms to deliver it.
        shadowOf(phone).setCallState(state);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle(100);
    }

    /** The alarm fires, the theme-0 screen shows it and rings the fallback sound, vibrates, raises the volume. */
    @Test
    public void alarmRingsFallbackWithVibrationAndRisingVolume() throws Exception {
        // Starts the music stream at 12, so the values recorded later come from the app and not
        // from this setting.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);
        ClockBean bean = store(420, true);
        Intent ring = fire(420, 0);
        // By the time the screen intent is returned, the service has created a wake lock and it is
        // no longer held.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertNotNull(lock);
        assertFalse(lock.isHeld());

        TastefulThemeActivity screen = open(TastefulThemeActivity.class, ring);
        assertEquals(app.getString(R.string.hellow_clock) + "," + bean.clockName,
                ((TextView) screen.findViewById(R.id.clock_name_txt)).getText().toString());
        assertEquals(app.getString(R.string.latter_btn_txt, 10),
                ((TextView) screen.findViewById(R.id.latter_btn)).getText().toString());
        assertEquals(1, players.size());
        // The alarm's file is missing, so its single player plays the fallback.
        assertEquals(DataSource.toDataSource(fallback), shadowOf(players.get(0)).getDataSource());
        assertEquals(State.STARTED, shadowOf(players.get(0)).getState());
        assertTrue(players.get(0).isLooping());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertArrayEquals(new long[]{1000, 500, 1000, 500}, shadowOf(vibrator).getPattern());

        // The volume climbs one step a second (on its own timer thread) from 1 to the alarm's 2.
        List<Integer> volumes = new ArrayList<>();
        // Polls in real time, at most 60 × 50 ms = 3 s, because the ramp runs on a timer thread
        // the looper does not drive; it stops once 2 is seen.
        for (int i = 0; i < 60 && !volumes.contains(2); i++) {
            int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Records a volume only when it differs from the last one seen, which gives the
            // sequence of steps.
            if (volumes.isEmpty() || volumes.get(volumes.size() - 1) != volume) volumes.add(volume);
            Thread.sleep(50);
        }
        // Only the last two entries are checked: a ramp from 1 to 2 ends with 1 then 2, whatever
        // was read before it.
        assertEquals(Arrays.asList(1, 2), volumes.subList(volumes.size() - 2, volumes.size()));
    }

    /** Screen-off snoozes the theme-1 screen (the snooze itself and closing: AlarmRingMgrTest). */
    @Test
    public void screenOffSnoozes() {
        store(420, true);
        AlarmRingActivity warm = open(AlarmRingActivity.class, fire(420, 1));
        // Screen-off arrives as an ordinary broadcast and is delivered by the looper step below.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(100);
        assertTrue(warm.isFinishing());
        // The alarm was snoozed, not closed.
        assertTrue(stored(0).isLatterClock());
    }

    /** A ringing call pauses sound and vibration, its end resumes them; an alarm due during a call starts after it. */
    @Test
    public void callPausesAlarmAndItsEndResumesIt() {
        store(420, true);
        store(480, true);
        open(TastefulThemeActivity.class, fire(420, 0));
        callState(TelephonyManager.CALL_STATE_RINGING);
        // The same player is paused, not released, and the call's end resumes it.
        assertEquals(State.PAUSED, shadowOf(players.get(0)).getState());
        assertFalse(shadowOf(vibrator).isVibrating());
        callState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(State.STARTED, shadowOf(players.get(0)).getState());
        assertTrue(shadowOf(vibrator).isVibrating());

        // During an answered call a second alarm fires on the theme-1 screen.
        callState(TelephonyManager.CALL_STATE_OFFHOOK);
        open(AlarmRingActivity.class, fire(480, 1));
        // No player is created while the call lasts.
        assertEquals(1, players.size());
        callState(TelephonyManager.CALL_STATE_IDLE);
        // The call's end creates and starts the second alarm's player.
        assertEquals(State.STARTED, shadowOf(players.get(1)).getState());
    }

    /** Nobody acts for three minutes: the screen closes the alarm by itself. */
    @Test
    public void untouchedAlarmClosesAfterThreeMinutes() {
        ShadowChoreographer.setFrameDelay(Duration.ofSeconds(1)); // fewer animation frames in three minutes
        store(480, false);
        AlarmRingActivity screen = open(AlarmRingActivity.class, fire(480, 1));
        // 179 s is just under three minutes, so the screen is still open; the next 2 s pass the
        // three-minute mark.
        idle(179 * 1000);
        assertFalse(screen.isFinishing());
        idle(2000);
        assertTrue(screen.isFinishing());
        assertTrue(stored(0).isClose);
    }
}
