/*
 * Drives a 400 px CircularSeekBar inside a real activity with synthetic touch events and records
 * what each listener reports. The checks then read the last progress, the turn counts, the
 * show-bar flags and the click count.
 */
package com.soldano.clock.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CircularSeekBarTest {
    /**
     * Listener records, in call order: progress values, turn counts and show-bar flags, plus the
     * click count.
     */
    private final List<Float> progress = new ArrayList<>();
    private final List<Integer> turns = new ArrayList<>();
    private final List<Boolean> bars = new ArrayList<>();
    private int clicks;

    /** The alarm dial (720 minutes a turn, 2.5 degree steps), 400 px square, centre (200, 200). */
    @Test
    public void dragTapAndSetProgress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CircularSeekBar bar = new CircularSeekBar(activity);
        activity.setContentView(bar, new ViewGroup.LayoutParams(400, 400));
        // Runs the pending layout so the bar has its 400 × 400 size, and so its centre, before any
        // touch arrives.
        shadowOf(Looper.getMainLooper()).idle();
        bar.setMaxProgress(720);
        bar.setMoveRadio(2.5f);
        bar.setTouchAble(true);
        bar.setSeekBarChangeListener((view, p) -> progress.add(p));
        bar.setCircleChangeListener(count -> turns.add(count));
        bar.setOnShowBarListener(isMove -> bars.add(isMove));
        bar.setOnViewClickListener(() -> clicks++);

        bar.setProgress(90);
        assertEquals(90f, last(progress), 0);

        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        // A down and an up at one point with no move counts as a click and reports no show-bar
        // change.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 200, 0));
        assertEquals(1, clicks);
        assertEquals(0, bars.size());

        // 3 o'clock, 6 o'clock (half a turn), 9 o'clock, 11 o'clock, then past 12 to 1 o'clock
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 300, 200, 0));
        // Angles count clockwise from 12 o'clock, so 6 o'clock is 180 degrees, which is half of
        // 720, or 360.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_MOVE, 200, 300, 0));
        assertEquals(360f, last(progress), 0);
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_MOVE, 100, 200, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 130, MotionEvent.ACTION_MOVE, 150, 110, 0));
        assertEquals(0, turns.size());
        // Going from 11 o'clock past 12 to 1 o'clock completes a turn, which is reported once with
        // count 1.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_MOVE, 250, 110, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 250, 110, 0));

        // 30 of 360 degrees times 720 gives 60.
        assertEquals(60f, last(progress), 0); // 29 degrees, stepped to 30
        assertEquals(List.of(1), turns);
        // true comes with the first move and false with the lift.
        assertEquals(List.of(true, false), bars);
        assertEquals(1, clicks);
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
