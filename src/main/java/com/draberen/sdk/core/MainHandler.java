/*
 * Fans each result out on the main thread. The Intent's action selects the callbacks registered in
 * the client's callbacksByAction map, and each one receives the application context and the
 * Intent.
 */
package com.draberen.sdk.core;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.draberen.sdk.aidl.ICallbackResult;

import java.util.List;

/** On the main thread: delivers a result Intent to every callback registered for its action. */
final class MainHandler extends Handler {
    final PushClient client;

    MainHandler(final PushClient client, final Looper looper) {
        super(looper);
        this.client = client;
    }

    @Override
    public void handleMessage(final Message message) {
        final Intent intent = (Intent) message.obj;
        final List<ICallbackResult> list;
        // Only the map lookup holds the PushClient class lock; the callbacks run outside it.
        synchronized (PushClient.class) {
            list = this.client.callbacksByAction.get(intent.getAction());
        }
        // When no callback is registered for the action, the result is dropped.
        if (list == null) {
            return;
        }
        for (ICallbackResult callback : list) {
            callback.onResult(this.client.appContext, intent);
        }
    }
}
