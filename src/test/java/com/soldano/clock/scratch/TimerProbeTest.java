package com.soldano.clock.scratch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.soldano.clock.R;
import com.soldano.clock.alarm_dialog.TastefulThemeActivity;
import com.soldano.clock.bean.ClockBean;
import com.soldano.clock.constant.SharedPreferenceCfg;
import com.soldano.clock.fragment.ClockFragmentMgr;
import com.soldano.clock.service.ClockService;
import com.soldano.clock.timepiece_dialog.TimepieceRingActivity;
import com.soldano.clock.utils.SharedPreferenceJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimerProbeTest {
    @Test
    public void probe() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
        String fb = "android.resource://" + app.getPackageName() + "/2131558401";
        System.out.println("PROBE fallback id " + R.raw.fallbackring + " " + fb);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fb), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        ClockFragmentMgr mgr = new ClockFragmentMgr(app);
        ArrayList<ClockBean> list = new ArrayList<>();
        ClockBean bean = mgr.getNewClockBean(list);
        bean.ringUri = "/storage/emulated/0/gone.mp3";
        bean.voice = 3;
        java.util.Arrays.fill(bean.period, true);
        list.add(bean);
        SharedPreferenceJson.saveJsonArray(app, list);
        SharedPreferenceCfg.setThemeID(app, 0);
        Robolectric.buildService(ClockService.class, new Intent(app, ClockService.class).putExtra("id", bean.clockId)).create().startCommand(0, 1);
        Intent ring = shadowOf(app).getNextStartedActivity();
        TastefulThemeActivity a = Robolectric.buildActivity(TastefulThemeActivity.class, ring).setup().get();
        System.out.println("PROBE uptime " + android.os.SystemClock.uptimeMillis() + " finishing " + a.isFinishing() + " players " + players.size());
        for (MediaPlayer p : players) System.out.println("PROBE player " + shadowOf(p).getState() + " " + shadowOf(p).getDataSource());
        System.out.println("PROBE vib " + shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        for (int i = 0; i < 8; i++) { System.out.println("PROBE vol " + am.getStreamVolume(AudioManager.STREAM_MUSIC) + " max " + am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)); Thread.sleep(400); }
        System.out.println("PROBE name " + ((TextView) a.findViewById(R.id.clock_name_txt)).getText() + " / " + ((TextView) a.findViewById(R.id.latter_btn)).getText());
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        for (MediaPlayer p : players) System.out.println("PROBE after ring " + shadowOf(p).getState());
        System.out.println("PROBE vib " + shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        for (MediaPlayer p : players) System.out.println("PROBE after idle " + shadowOf(p).getState());

        players.clear();
        TimepieceRingActivity t = Robolectric.buildActivity(TimepieceRingActivity.class, new Intent(app, TimepieceRingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        for (MediaPlayer p : players) System.out.println("PROBE tp " + shadowOf(p).getState() + " " + shadowOf(p).getDataSource() + " " + p.isLooping());
        System.out.println("PROBE tp text " + ((TextView) t.findViewById(R.id.timepiece_over_text)).getText() + " vol " + am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
