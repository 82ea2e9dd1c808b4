/*
 * Drives the stopwatch tab of MainActivity with Robolectric's clock. It checks start, lap, pause,
 * resume and reset through the page's buttons, the 60-minute cap, and the ticks stopping when the
 * activity is destroyed. openTab binds the timer service's binder, launches MainActivity and
 * switches to the stopwatch page. Helpers click a button and idle, advance the main looper by a
 * set time, and read texts or lap rows.
 */
package com.soldano.clock.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.soldano.clock.R;
import com.soldano.clock.activity.MainActivity;
import com.soldano.clock.constant.SharedPreferenceCfg;
import com.soldano.clock.service.TimepieceService2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
// Instrumented so the fragment's System.currentTimeMillis() follows Robolectric's clock.
@Config(instrumentedPackages = "com.soldano.clock.fragment")
public class StopwatchFragmentTest {
    private ActivityController<MainActivity> controller;
    private View page;
    /**
     * The lap list; its rows are read through its adapter.
     */
    private ListView laps;

    @Before
    public void openTab() {
        // Marks the app as used so MainActivity opens on its tabs and not on a first-run screen.
        SharedPreferenceCfg.setIsUsedApp(RuntimeEnvironment.getApplication(), true);
        // The timer tab binds TimepieceService2 on resume; hand it the service's own binder.
        Intent service = new Intent(RuntimeEnvironment.getApplication(), TimepieceService2.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(service,
                service.getComponent(), Robolectric.buildService(TimepieceService2.class).create().get().onBind(service));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Switches to the stopwatch tab; its fragment is then found by type to get the page view.
        activity.findViewById(R.id.stopwatch_indicate).performClick();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof StopwatchFragment) page = f.getView();
        }
        laps = page.findViewById(R.id.meter_list);
    }

    private void tap(int id) {
        page.findViewById(id).performClick();
        // Idles after the click so posted updates reach the views before they are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void run(long millis) {
        // Advancing the looper clock drives the ticks, and the fragment's wall clock moves with
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private View lap(int pos) {
        // Builds a fresh row for the position without a recycled view, whether or not the ListView
        // has laid it out.
        return laps.getAdapter().getView(pos, null, laps);
    }

    @Test
    public void startLapPauseResumeLapReset() {
        tap(R.id.start_btn);
        // Once the stopwatch runs, the start button is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.start_btn).getVisibility());
        run(5000);
        // Lap at 5 s, then pause; the buttons change to Resume and Reset.
        tap(R.id.meter_btn);
        tap(R.id.stop_btn);
        assertEquals("Resume", text(page, R.id.stop_btn));
        assertEquals("Reset", text(page, R.id.meter_btn));
        String paused = text(page, R.id.time_text);
        // Only minutes and seconds are compared, since the tenths depend on tick timing.
        assertEquals("00:05", paused.substring(0, 5));
        run(10000);
        // Ten seconds spent paused leave the time unchanged.
        assertEquals(paused, text(page, R.id.time_text));
        tap(R.id.stop_btn);
        assertEquals("Pause", text(page, R.id.stop_btn));
        run(3000);
        // Second lap after 3 s more of running: 5 s + 3 s = 8 s in total.
        tap(R.id.meter_btn);

        assertEquals(2, laps.getAdapter().getCount());
        // Newest lap first: Lap 2 at position 0 with its 3-second split.
        assertEquals("Lap 2", text(lap(0), R.id.item_num));
        assertEquals("00:03.0", text(lap(0), R.id.item_time_interval));
        assertEquals("00:08", text(lap(0), R.id.item_time).substring(0, 5));
        // The first lap's split equals its total, since the lap started at zero.
        assertEquals(text(lap(1), R.id.item_time), text(lap(1), R.id.item_time_interval));

        // Pausing turns the lap button into Reset, which clears the time and laps and brings back
        // the start button.
        tap(R.id.stop_btn);
        tap(R.id.meter_btn);
        assertEquals("00:00.0", text(page, R.id.time_text));
        assertEquals(0, laps.getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.start_btn).getVisibility());
    }

    @Test
    public void capPausesSoResetResets() {
        tap(R.id.start_btn);
        // Jumps the clock past 60 minutes; the short idle lets the next tick see the new time.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(61));
        run(100);
        // The display stops at the 60-minute cap and the stopwatch pauses itself, so the lap
        // button reads Reset.
        assertEquals("60:00.0", text(page, R.id.time_text));
        assertEquals("Reset", text(page, R.id.meter_btn));
        tap(R.id.meter_btn);
        assertEquals(0, laps.getAdapter().getCount());
        assertEquals("00:00.0", text(page, R.id.time_text));
        assertEquals(View.VISIBLE, page.findViewById(R.id.start_btn).getVisibility());
    }

    @Test
    public void closingTheAppEndsTheTicks() {
        tap(R.id.start_btn);
        run(1000);
        // Destroying the activity must stop the tick updates; the page view is still held so its
        // text can be read.
        controller.pause().stop().destroy();
        String shown = text(page, R.id.time_text);
        run(1000);
        // One more second of looper time must not change the shown time.
        assertEquals(shown, text(page, R.id.time_text));
    }
}
