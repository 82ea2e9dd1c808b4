/*
 * Moves results off the Binder thread: each Intent becomes message 1 on the client's main-thread
 * handler, where MainHandler passes it to the callbacks.
 */
package com.draberen.sdk.core;

import android.content.Intent;
import android.os.Message;

/** Hands each result Intent from the push service to the client's main-thread handler. */
final class CallbackAdapter extends ResultCallback {
    final PushClient client;

    CallbackAdapter(final PushClient client) {
        this.client = client;
    }

    @Override
    void onResult(final Intent intent) {
        Message.obtain(this.client.handler, 1, intent).sendToTarget();
    }
}
