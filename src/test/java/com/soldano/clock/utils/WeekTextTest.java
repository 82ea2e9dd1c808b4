/*
 * Checks the two repeat-day formatters against English texts, building each seven-day flag array
 * from the indexes given, Monday first.
 */
package com.soldano.clock.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The repeat-day texts of the alarm list rows (WeekUtils) and of the single alarm view (ClockTimeUtil). */
@RunWith(RobolectricTestRunner.class)
public class WeekTextTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Index 0 is Monday and 6 is Sunday, as the expected texts show; an index above 6 throws.
     */
    private static boolean[] days(int... set) {
        boolean[] days = new boolean[7];
        for (int day : set)
            days[day] = true;
        return days;
    }

    private String row(int... set) {
        // Each call passes a new, empty StringBuffer to the formatter.
        return WeekUtils.getWeekDescribe(context, days(set), new StringBuffer());
    }

    private String single(int... set) {
        return ClockTimeUtil.getWeekText(context, days(set));
    }

    @Test
    public void repeatDayTexts() {
        assertEquals("Once", row());
        assertEquals("Every day", row(0, 1, 2, 3, 4, 5, 6));
        assertEquals("Mon to Fri", row(0, 1, 2, 3, 4));
        // Rows shorten a run of consecutive days to "first to last" and list the other days
        // singly.
        assertEquals("Mon Thu to Sun", row(0, 3, 4, 5, 6));
        assertEquals("Mon to Thu Sat", row(0, 1, 2, 3, 5));
        assertEquals("Mon Wed Fri", row(0, 2, 4));

        assertEquals("Once", single());
        assertEquals("Sunday", single(6));
        assertEquals("Tue, Sat", single(1, 5));
        assertEquals("Mon, Wed, Thu, Sun", single(0, 2, 3, 6));
        // The single view names the one day missing from an otherwise full week.
        assertEquals("Every day but Wed", single(0, 1, 3, 4, 5, 6));
        assertEquals("Tue to Sun", single(1, 2, 3, 4, 5, 6));
        assertEquals("Every day", single(0, 1, 2, 3, 4, 5, 6));
    }
}
