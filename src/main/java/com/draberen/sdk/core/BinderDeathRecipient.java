/*
 * Turns a dead-binder notice into message 2 on the dispatcher thread. A service disconnect sends
 * the same message, so both cases share one recovery path.
 */
package com.draberen.sdk.core;

import android.os.IBinder;
import android.os.Message;

/** When the push service's process dies, drops the connection and binds again. */
final class BinderDeathRecipient implements IBinder.DeathRecipient {
    final PushClient client;

    BinderDeathRecipient(final PushClient client) {
        this.client = client;
    }

    @Override
    public void binderDied() {
        Message.obtain(this.client.dispatcher.handler, 2, 0, 0,
                this.client.appContext).sendToTarget();
    }
}
