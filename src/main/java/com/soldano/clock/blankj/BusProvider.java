/*
 * One static way to RxBusImpl.get(), so callers reach the bus through one place.
 */
package com.soldano.clock.blankj;

/**
 * Hands out the app's event bus.
 */
public class BusProvider {

    public static RxBusImpl getBus() {
        return RxBusImpl.get();
    }
}
