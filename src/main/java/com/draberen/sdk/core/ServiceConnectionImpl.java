/*
 * Passes ServiceConnection callbacks to the dispatcher thread. The system calls these on the main
 * thread, so this keeps binder setup and rebinding off it.
 */
package com.draberen.sdk.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;

/** Passes the push service's binder to the dispatcher; binds again when it goes away. */
final class ServiceConnectionImpl implements ServiceConnection {
    final PushClient client;

    ServiceConnectionImpl(final PushClient client) {
        this.client = client;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Message 1 carries the binder itself.
        Message.obtain(this.client.dispatcher.handler, 1, service).sendToTarget();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // This is the same message 2 that BinderDeathRecipient sends, so a lost connection and a
        // dead process recover the same way.
        Message.obtain(this.client.dispatcher.handler, 2, 0, 0,
                this.client.appContext).sendToTarget();
    }
}
