/*
 * Runs the push client's connection work on the looper it is given, so binding and connection
 * handling happen one at a time on one thread. Message 1 carries the service binder and hands it
 * to the client's onConnected. Message 2 carries a Context and binds the remote service,
 * optionally dropping a dead connection first. When binding is refused, it releases the threads
 * waiting on the client's lock. Every exception is swallowed so the looper keeps running.
 */
package com.draberen.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

final class DispatchHandler extends Handler {
    final PushClient client;
    final MessageDispatcher owner;

    DispatchHandler(final MessageDispatcher owner, final Looper looper,
                    final PushClient client) {
        super(looper);
        this.owner = owner;
        this.client = client;
    }

    @Override
    public final void handleMessage(final Message message) {
        try {
            switch (message.what) {
                case 1: {
                    // onConnected returns false for a null binder or when a connection is already
                    // held. Only on success are queued 2 and 1 messages removed, since a live
                    // connection makes them redundant.
                    if (this.owner.client.onConnected((IBinder) message.obj)) {
                        this.removeMessages(2);
                        this.removeMessages(1);
                        break;
                    }
                    break;
                }
                case 2: {
                    // arg1 == 0 drops the current connection before binding again
                    final Context context = (Context) message.obj;
                    final PushClient client = this.owner.client;
                    final boolean dropCurrent = message.arg1 == 0;
                    if (dropCurrent && client.remote != null) {
                        try {
                            client.remote.binder.unlinkToDeath(
                                    client.deathRecipient, 0);
                        } catch (Throwable t) {
                        }
                        client.remote = null;
                        client.binding = false;
                    }
                    // binding stays true while a bind is pending or held, so the arg1 1 message
                    // posted by every sendRequest does not start a second bindService.
                    if (!client.binding) {
                        final Intent intent = new Intent();
                        intent.setType(context.getPackageName());
                        intent.setClassName(PushClient.servicePackage,
                                PushClient.serviceClassName);
                        client.binding = context.bindService(intent, client.connection, Context.BIND_AUTO_CREATE);
                        if (!client.binding) {
                            // not installed or refused: wake the waiting requests
                            synchronized (client.lock) {
                                // Setting bindRefused lets InvokeTask's wait loop exit with remote
                                // still null, so it reports code 1 instead of blocking the
                                // executor forever.
                                client.bindRefused = true;
                                client.lock.notifyAll();
                            }
                        }
                        break;
                    }
                    break;
                }
            }
        } catch (Throwable t2) {
        }
    }
}
