// Stand-in for Blankj's RxBus (com.blankj:rxbus), which no registry serves: a small in-process
// event bus with the members the app calls.
package com.blankj.rxbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers each posted event to every callback whose event type (the type argument of the
 * callback's anonymous subclass) the event is an instance of. Delivery runs on the main thread:
 * at once when posted there, otherwise through the main Handler.
 */
public final class RxBus {

    private static final RxBus DEFAULT = new RxBus();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Subscriber object to its callbacks, in subscription order. */
    private final Map<Object, List<Callback<?>>> mSubscriptions = new LinkedHashMap<>();
    /** Last sticky event of each event class. */
    private final Map<Class<?>, Object> mStickyEvents = new LinkedHashMap<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    private RxBus() {
    }

    public <T> void subscribe(Object subscriber, Callback<T> callback) {
        synchronized (this) {
            List<Callback<?>> list = mSubscriptions.get(subscriber);
            if (list == null) {
                list = new ArrayList<>();
                mSubscriptions.put(subscriber, list);
            }
            list.add(callback);
        }
    }

    /**
     * Subscribes, then hands the callback the kept sticky events of its type.
     */
    public <T> void subscribeSticky(Object subscriber, Callback<T> callback) {
        subscribe(subscriber, callback);
        List<Object> sticky = new ArrayList<>();
        synchronized (this) {
            for (Object event : mStickyEvents.values()) {
                if (callback.eventType().isInstance(event)) {
                    sticky.add(event);
                }
            }
        }
        for (Object event : sticky) {
            deliver(subscriber, callback, event);
        }
    }

    public synchronized void unregister(Object subscriber) {
        mSubscriptions.remove(subscriber);
    }

    public void post(Object event) {
        List<Object> subscribers = new ArrayList<>();
        List<Callback<?>> callbacks = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Object, List<Callback<?>>> entry : mSubscriptions.entrySet()) {
                for (Callback<?> callback : entry.getValue()) {
                    if (callback.eventType().isInstance(event)) {
                        subscribers.add(entry.getKey());
                        callbacks.add(callback);
                    }
                }
            }
        }
        for (int i = 0; i < callbacks.size(); i++) {
            deliver(subscribers.get(i), callbacks.get(i), event);
        }
    }

    /**
     * Keeps the event (the last one of its class) for later subscribeSticky calls, and posts it.
     */
    public void postSticky(Object event) {
        synchronized (this) {
            mStickyEvents.put(event.getClass(), event);
        }
        post(event);
    }

    private void deliver(final Object subscriber, final Callback<?> callback, final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.dispatch(event);
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Skipped when the subscriber unregistered meanwhile.
                if (isSubscribed(subscriber, callback)) {
                    callback.dispatch(event);
                }
            }
        });
    }

    private synchronized boolean isSubscribed(Object subscriber, Callback<?> callback) {
        List<Callback<?>> list = mSubscriptions.get(subscriber);
        return list != null && list.contains(callback);
    }

    /**
     * Receives events of type T. Subclass it with a concrete T (e.g. an anonymous class), so the
     * bus can read T from the class.
     */
    public abstract static class Callback<T> {

        private Class<?> mType;

        public abstract void onEvent(T t);

        @SuppressWarnings("unchecked")
        void dispatch(Object event) {
            onEvent((T) event);
        }

        synchronized Class<?> eventType() {
            if (mType == null) {
                mType = Object.class;
                for (Class<?> c = getClass(); c != Callback.class; c = c.getSuperclass()) {
                    Type superType = c.getGenericSuperclass();
                    if (superType instanceof ParameterizedType
                            && ((ParameterizedType) superType).getRawType() == Callback.class) {
                        Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                        if (arg instanceof Class) {
                            mType = (Class<?>) arg;
                        } else if (arg instanceof ParameterizedType) {
                            mType = (Class<?>) ((ParameterizedType) arg).getRawType();
                        }
                        break;
                    }
                }
            }
            return mType;
        }
    }
}
