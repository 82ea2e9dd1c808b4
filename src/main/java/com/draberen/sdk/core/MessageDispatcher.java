/*
 * Starts a dedicated handler thread when constructed and exposes its Handler. Messages posted
 * there run off the main thread, in DispatchHandler, in the order they arrive.
 */
package com.draberen.sdk.core;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Owns the background thread where binding and connection changes are handled
 * (see DispatchHandler for the messages).
 */
final class MessageDispatcher {
    final PushClient client;
    final Handler handler;

    MessageDispatcher(final PushClient client) {
        this.client = client;
        final HandlerThread thread = new HandlerThread("push-dispatcher");
        thread.start();
        this.handler = new DispatchHandler(this, thread.getLooper(), client);
    }
}
