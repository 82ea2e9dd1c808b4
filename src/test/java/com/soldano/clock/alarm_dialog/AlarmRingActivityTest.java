/*
 * Runs one alarm end to end on the theme-1 ring screen. The alarm is stored and ClockService is
 * started with its id, which makes the service start the ring screen on the application. That
 * screen is built from the captured intent, and a simulated downward drag on the pull door must
 * finish it. The stored alarm must then be marked closed.
 */
package com.soldano.clock.alarm_dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.soldano.clock.R;
import com.soldano.clock.bean.ClockBean;
import com.soldano.clock.constant.SharedPreferenceCfg;
import com.soldano.clock.service.ClockService;
import com.soldano.clock.utils.SharedPreferenceJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmRingActivityTest {

    /** A one-time alarm rings on theme 1; pulling the door down closes it. */
    @Test
    public void pullingTheDoorClosesTheAlarm() {
        // The hint arrow animates endlessly, so frames run only as the test advances the clock.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        ClockBean bean = new ClockBean();
        // 420 is the ring time in minutes after midnight, 07:00, and also the id handed to
        // ClockService below.
        bean.clockId = 420;
        bean.clockName = "wake";
        bean.interval = 10;
        List<ClockBean> list = new ArrayList<>();
        list.add(bean);
        SharedPreferenceJson.saveJsonArray(app, list);
        // Theme 1 makes ClockService start AlarmRingActivity, which the next assertion checks.
        SharedPreferenceCfg.setThemeID(app, 1);
        // Starting ClockService with the alarm's id in the "id" extra is what the scheduled alarm
        // does when it fires.
        Robolectric.buildService(ClockService.class, new Intent(app, ClockService.class).putExtra("id", 420))
                .create().startCommand(0, 1);
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmRingActivity.class.getName(), ring.getComponent().getClassName());

        AlarmRingActivity activity = Robolectric.buildActivity(AlarmRingActivity.class, ring).setup().get();
        // Advances the paused clock so pending frames, and with them layout, run before the door's
        // size is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View door = activity.findViewById(R.id.pull_door);
        float x = door.getWidth() / 2f;
        // The drag starts at the door's horizontal centre, a quarter of the way down.
        float y = door.getHeight() / 4f;
        long t = SystemClock.uptimeMillis();
        door.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart, each y/5 lower: the last is at y + 10·y/5 = 3y, three quarters of
        // the door's height.
        for (int i = 1; i <= 10; i++) {
            door.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * y / 5, 0));
        }
        door.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 3 * y, 0));
        // Twenty 50 ms steps give one second of clock time for the frames and delayed work after
        // the release to run.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        assertTrue(activity.isFinishing());
        List<ClockBean> saved = SharedPreferenceJson.parseJsonArray(app, new TypeToken<List<ClockBean>>() {
        }.getType());
        // The close is checked on the stored copy, since it must outlive the screen.
        assertTrue(saved.get(0).isClose);
    }
}
