/*
 * Singleton adapter that forwards IBus calls and typed subscriptions to the RxBus library's
 * default instance. get() returns the one instance, which the holder class creates on first
 * access.
 */
package com.soldano.clock.blankj;

import com.blankj.rxbus.RxBus;

public class RxBusImpl implements IBus {

    /**
     * Does nothing; subscriptions are made through subscribe or subscribeSticky, which bind a
     * callback to a target.
     */
    @Override
    public void register(Object subscriber) {

    }

    /**
     * Releases the subscriptions RxBus holds for this subscriber, so it pairs with earlier
     * subscribe calls.
     */
    @Override
    public void unregister(Object subscriber) {
        RxBus.getDefault().unregister(subscriber);
    }

    @Override
    public void post(AbsEvent event) {
        RxBus.getDefault().post(event);
    }

    @Override
    public void postSticky(AbsEvent event) {
        RxBus.getDefault().postSticky(event);
    }

    public <T extends AbsEvent> void subscribe(Object target,RxBus.Callback<T> callback) {
        RxBus.getDefault().subscribe(target,callback);
    }

    public <T extends AbsEvent> void subscribeSticky(Object target, RxBus.Callback<T> callback) {
        RxBus.getDefault().subscribeSticky(target,callback);
    }

    /**
     * The JVM initializes Holder, and so the instance, once and thread-safely when get() first
     * reads it.
     */
    private static class Holder {
        private static final RxBusImpl instance = new RxBusImpl();
    }

    private RxBusImpl() {
    }

    public static RxBusImpl get() {
        return Holder.instance;
    }
}
