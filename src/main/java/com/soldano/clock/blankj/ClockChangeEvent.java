/*
 * Bus event for a clock change, identified by the fixed tag 0x42.
 */
package com.soldano.clock.blankj;

public class ClockChangeEvent extends IBus.AbsEvent {
    @Override
    public int getTag() {
        return 0x42;
    }
}
