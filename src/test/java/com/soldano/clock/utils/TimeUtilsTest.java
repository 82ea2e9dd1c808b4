/*
 * Robolectric tests of the clock app's time arithmetic. Each test builds its input from the real
 * current time, calls one helper and checks the result, and it changes the default time zone only
 * inside a try block.
 */
package com.soldano.clock.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.soldano.clock.R;
import com.soldano.clock.fragment.ClockFragmentMgr;
import com.soldano.clock.fragment.TimeFragmentMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Time arithmetic of the alarm and world-clock screens (ClockTimeUtil, LiTimeUtils). */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** A new alarm proposed at 23:45 local time is set for the coming midnight, not the one gone by. */
    @Test
    public void newAlarmLateInTheEveningIsSetForTomorrow() {
        long now = System.currentTimeMillis();
        long day = 24 * 3600000L;
        TimeZone saved = TimeZone.getDefault();
        // The offset makes now read 23:45 local time and stays within ±12 h. For example, now at
        // 10:00 UTC gives floorMod(23:45 − 10:00 + 12:00, 24 h) − 12 h = −10:15, so the local time
        // is 23:45.
        TimeZone.setDefault(new SimpleTimeZone((int) (Math.floorMod(23 * 3600000L + 45 * 60000L - now + day / 2, day) - day / 2), "T"));
        try {
            long setTime = new ClockFragmentMgr(app).getNewClockBean(new ArrayList<>()).setTime;
            // The coming midnight is 15 minutes away, and the 20-minute bound leaves slack for the
            // test's own run time; a midnight already gone would fall before now.
            assertTrue(setTime > now && setTime < now + 20 * 60000L);
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void msOfMinIsTheGivenTimesMinute() {
        long time = 1700000123456L;
        // Example: 1700000123456 is floored to 1700000100000, dropping 23,456 ms.
        assertEquals(time - time % 60000, ClockTimeUtil.getMsOfMin(time));
    }

    /** World clock: a city already in the new year while it is still New Year's Eve here is a day ahead. */
    @Test
    public void cityPastMidnightOnNewYearsEveIsTomorrow() {
        Calendar here = Calendar.getInstance();
        here.set(2025, Calendar.DECEMBER, 31, 20, 0);
        long now = here.getTimeInMillis();
        assertEquals(app.getString(R.string.tomorrow), new TimeFragmentMgr(app).getDayDiffer(now, now + 8 * 3600000L));
    }
}
