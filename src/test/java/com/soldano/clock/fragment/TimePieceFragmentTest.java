/*
 * Exercises the countdown timer tab and TimepieceService2 together, with the main looper advanced
 * by hand and real time passing for the service's own timer thread. The first test binds the tab
 * to a live service binder. It walks the tab through the first-use hint, naming a custom countdown
 * and saving it as a preset, then start, pause, activity stop and restore, resume, and the time-up
 * alert. It also checks presets and the wake lock. The second test writes saved states directly
 * and starts fresh service instances to check which saved countdowns they resume. alertsWithin is
 * the shared way to count time-up alerts over a real-time window.
 */
package com.soldano.clock.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenberex.wheelview.WheelView;
import com.soldano.clock.R;
import com.soldano.clock.activity.MainActivity;
import com.soldano.clock.bean.NoteBean;
import com.soldano.clock.bean.TimePieceSaveStateBean;
import com.soldano.clock.constant.SharedPreferenceCfg;
import com.soldano.clock.service.TimepieceService2;
import com.soldano.clock.timepiece_dialog.TimepieceRingActivity;
import com.soldano.clock.view.CircularSeekBar;
import com.soldano.clock.view.UnSlipViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimePieceFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Pauses the shadow Choreographer, so frames follow the looper clock that idle() and
        // idleFor move on, rather than running on their own.
        ShadowChoreographer.setPaused(true);
    }

    /** Runs the main looper a little ahead: bound-service callbacks arrive only once the clock moves. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits (real time: the service counts on its own timer thread) for the time-up alert. */
    private int alertsWithin(long ms) throws InterruptedException {
        int alerts = 0;
        // Sleeps in 100 ms real-time steps until the window ends; each step also advances the
        // looper so the service's posted work runs.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            idle();
            // Drains every started activity each pass; only TimepieceRingActivity starts are
            // counted, and others are consumed and ignored.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (TimepieceRingActivity.class.getName().equals(i.getComponent().getClassName())) alerts++;
            }
        }
        return alerts;
    }

    /** Timer tab: hint, custom label from the wheels saved as a preset, start / pause / restore / resume, alert at zero. */
    @Test
    public void timerTabCountsDownThroughTheService() throws Exception {
        SharedPreferenceCfg.setIsUsedApp(app, true);
        Intent bind = new Intent(app, TimepieceService2.class);
        // Binding to TimepieceService2 returns this real service's binder, so the tab drives an
        // actual countdown.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, TimepieceService2.class),
                Robolectric.buildService(TimepieceService2.class, bind).create().get().onBind(bind));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.timepiece_indicate).performClick();
        // A second of looper time lets the tab switch and the bind callback complete before views
        // are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View tab = null;
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof TimePieceFragment) tab = f.getView();
        }
        CircularSeekBar dial = tab.findViewById(R.id.clock_bar);
        TextView pause = tab.findViewById(R.id.pause_btn);

        // First visit: the hint veils show with the first drawn frame; a tap dismisses them for good.
        dial.draw(new Canvas(Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.bottom_veil).getVisibility());
        tab.findViewById(R.id.bottom_veil).performClick();
        // The dismissal is persisted in the preference this getter reads, so the hint is not shown
        // again.
        assertTrue(SharedPreferenceCfg.getIsFirstTimepiece(app));

        tab.findViewById(R.id.custom_ly).performClick();
        // Paging and tab taps stay locked while the custom name is edited.
        assertFalse(((UnSlipViewPager) main.get().findViewById(R.id.m_vp)).isScrollable());
        assertFalse(main.get().findViewById(R.id.clock_indicate).isClickable());
        ((EditText) tab.findViewById(R.id.edit_title_name)).setText("Tea");
        // Checking this box makes the named countdown get saved as a preset, which the preset grid
        // later lists first.
        tab.findViewById(R.id.add_note_cb).performClick();
        long t = SystemClock.uptimeMillis();
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        ((WheelView) tab.findViewById(R.id.month)).setCurrentItem(2); // 0 min 2 s
        tab.findViewById(R.id.wheel_sure_ly).performClick();
        assertEquals("00:02", dial.getCenterText());
        tab.findViewById(R.id.start_btn).performClick();
        assertEquals("Tea", ((TextView) tab.findViewById(R.id.title_name)).getText().toString());
        assertEquals(TimePieceFragment.STATE_RUNNING, TimePieceFragmentMgr.getTimepieceState(app).state);

        pause.performClick();
        // Pausing and then stopping the activity writes the state; the remaining time is still the
        // whole 2000 ms because the pause came right after the start.
        main.pause().stop();
        TimePieceSaveStateBean saved = TimePieceFragmentMgr.getTimepieceState(app);
        assertEquals(TimePieceFragment.STATE_PAUSE, saved.state);
        assertEquals(2000, saved.time);
        main.start().resume();
        idle();
        // After restore, the pause button shows the restart label and the dial shows the saved
        // 00:02, so the paused countdown is resumable.
        assertEquals(app.getString(R.string.restart), pause.getText().toString());
        assertEquals("00:02", dial.getCenterText());

        pause.performClick();
        // The 2 s countdown resumes and must raise exactly one alert inside a 3.5 s real-time
        // window; afterwards the start button is back and the dial reads 00:00.
        assertEquals(1, alertsWithin(3500));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.start_btn).getVisibility());
        assertEquals("00:00", dial.getCenterText());

        // Presets: the label saved above comes before the four built-in ones.
        tab.findViewById(R.id.notes_ly).performClick();
        GridView grid = tab.findViewById(R.id.notes_gv);
        // Five entries: the "Tea" preset saved earlier, then the four built-in ones; tapping it
        // starts a 2000 ms countdown and shows the pause/stop pair.
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals("Tea", ((NoteBean) grid.getAdapter().getItem(0)).name);
        assertEquals(2000, ((NoteBean) grid.getAdapter().getItem(0)).time);
        grid.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.two_btn_ly).getVisibility());
        // Pause and stop let the CPU sleep; resuming keeps it awake again.
        pause.performClick();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        pause.performClick();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        tab.findViewById(R.id.stop_btn).performClick();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The stopped 2 s preset must raise no alert within 2.5 s, proving that stop cancels the
        // service countdown.
        assertEquals(0, alertsWithin(2500));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.start_btn).getVisibility());
        main.pause().stop().destroy();
    }

    /** After a restart the service resumes only a countdown saved as running and not yet over. */
    @Test
    public void serviceResumesSavedRunningCountdown() throws Exception {
        long now = System.currentTimeMillis();
        // Each row is {state, ms since start} for a 60 s countdown: paused, running but ended 1 s
        // ago, and running with 0.5 s left. Only the last should resume and alert.
        int[][] states = {
                {TimePieceFragment.STATE_PAUSE, 0},
                {TimePieceFragment.STATE_RUNNING, 61000},
                {TimePieceFragment.STATE_RUNNING, 59500},
        };
        for (int[] s : states) {
            // Each state overwrites the saved one, and a new service instance is started to read
            // it, so every case is seen by a fresh service.
            TimePieceFragmentMgr.saveTimepieceState(new TimePieceSaveStateBean(60000, now - s[1], s[0], "Tea"), app);
            Robolectric.buildService(TimepieceService2.class).create().startCommand(0, 1);
        }
        assertEquals(1, alertsWithin(2000));
    }
}
