/*
 * Checks that a ClockBean's hour and minute come from clockId as minutes after midnight, and that
 * ClockFragmentMgr.calcNameId returns the next name number.
 */
package com.soldano.clock.bean;

import static org.junit.Assert.assertEquals;

import com.soldano.clock.fragment.ClockFragmentMgr;

import org.junit.Test;

import java.util.ArrayList;

public class ClockBeanTest {

    private static ClockBean bean(int clockId, int nameID) {
        ClockBean bean = new ClockBean();
        bean.clockId = clockId;
        bean.nameID = nameID;
        return bean;
    }

    @Test
    public void timeComesFromClockIdAndOrderFromNameId() {
        // 420 minutes is 7 h 0 min, and 1439 is 23 h 59 min, the last minute of the day.
        assertEquals(7, bean(420, 0).getSetHour());
        assertEquals(0, bean(420, 0).getSetMin());
        assertEquals(23, bean(1439, 0).getSetHour());
        assertEquals(59, bean(1439, 0).getSetMin());

        // calcNameId sorts by the natural order and expects ascending nameID.
        ArrayList<ClockBean> list = new ArrayList<>();
        list.add(bean(60, 3));
        list.add(bean(30, 1));
        list.add(bean(90, 5));
        list.add(bean(10, 2));
        // The nameIDs sort to 1, 2, 3, 5, and 4 is the first number missing.
        assertEquals(4, new ClockFragmentMgr().calcNameId(list));
    }
}
