/*
 * Builds WheelMain's two-wheel picker with 59 as each wheel's limit, "%02d" labels and the m and s
 * units. It drives each wheel with real touch drags through the view hierarchy, then checks the
 * item each wheel settled on and that the scroll callback fired once per drag.
 */
package com.fenberex.wheelview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.soldano.clock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WheelMainTest {

    /** The timer's minute/second picker: drags settle on whole rows, the wheels wrap around. */
    @Test
    public void returnsTheItemsScrolledTo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] finished = {0};
        WheelMain wheels = new WheelMain(activity, R.layout.timepicker);
        View view = wheels.initDateTimePicker(59, "%02d", "m", 59, "%02d", "s",
                new WheelView.ScrollCallback() {
                    @Override
                    public void scrollingFinish() {
                        finished[0]++;
                    }
                });
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        View minutes = view.findViewById(R.id.year);
        // Drag distances are measured in rows, taken as a fifth of the wheel's height; the idle
        // above has laid the views out, so the height is not 0.
        float row = minutes.getHeight() / 5f;

        // Dragging up 3.2 rows moves the first wheel from item 0 to item 3, dropping the 0.2 as it
        // settles. Dragging the second wheel down 2 rows from 0 wraps it past 0 to 58.
        drag(minutes, -3.2f * row);
        drag(view.findViewById(R.id.month), 2 * row);

        assertEquals(3, wheels.getwv_year());
        assertEquals(58, wheels.getwv_month());
        assertEquals(2, finished[0]);
    }

    private static void drag(View v, float dy) {
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of a tenth each, 10 ms apart, make one steady drag, and the UP event ends it
        // at the full distance.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        // One second of looper time lets the settling scroll finish and call scrollingFinish
        // before the next drag starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
