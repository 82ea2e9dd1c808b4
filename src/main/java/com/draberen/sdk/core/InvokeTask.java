/*
 * Performs one request to the remote push service on the client's single-thread executor. It first
 * blocks on the client's lock until a connection exists or binding was refused; if refused, it
 * reports result code 1 through the callback. A non-null callback is then registered once under
 * its action. The request intent is sent by a raw binder transaction together with the client's
 * result binder. If the remote process has died, a message 2 with arg1 0 makes the dispatcher drop
 * the old connection and bind again; the failed request itself is not retried.
 */
package com.draberen.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;

import com.draberen.sdk.aidl.ICallbackResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class InvokeTask implements Runnable {
    final String action;
    final Intent intent;
    final ICallbackResult callback;
    final PushClient client;
    final Context context;

    InvokeTask(final PushClient client, final ICallbackResult result,
               final String action, final Intent intent, final Context context) {
        super();
        this.client = client;
        this.callback = result;
        this.action = action;
        this.intent = intent;
        this.context = context;
    }

    public final void run() {
        try {
            if (this.client.remote == null) {
                synchronized (this.client.lock) {
                    // Both conditions are re-checked after each wake because wait can return
                    // spuriously; onConnected and a refused bind both call notifyAll on this lock.
                    while (this.client.remote == null && !this.client.bindRefused) {
                        this.client.lock.wait();
                    }
                }
                if (this.client.remote == null) {
                    this.client.sendResult(this.callback, 1, "ups service is not installed! ");
                    return;
                }
            }
            if (this.callback != null) {
                // Locking on the class guards the plain HashMap shared by all tasks. The contains
                // check stores a callback registered twice for the same action only once.
                synchronized (PushClient.class) {
                    if (!this.client.callbacksByAction
                            .containsKey(this.action)) {
                        this.client.callbacksByAction.put(this.action,
                                new CopyOnWriteArrayList<ICallbackResult>());
                    }
                    final List<ICallbackResult> list = this.client.callbacksByAction
                            .get(this.action);
                    if (!list.contains(this.callback)) {
                        list.add(this.callback);
                    }
                }
            }
            final RemoteService service = this.client.remote;
            final ResultCallback resultCallback = this.client.getCallbackAdapter();
            final Parcel data = Parcel.obtain();
            final Parcel reply = Parcel.obtain();
            try {
                // remote call: IAIDLInvoke transaction 1 with the request intent and a result binder
                data.writeInterfaceToken("com.getui.vendor.push.core.IAIDLInvoke");
                data.writeInt(1);
                this.intent.writeToParcel(data, 0);
                data.writeStrongBinder(resultCallback != null ? resultCallback.asBinder() : null);
                service.binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                // readException rethrows any exception the remote side wrote into the reply, so a
                // remote failure lands in the catch below.
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable t) {
            // Every other failure is dropped silently. Only a dead binder triggers rebinding, with
            // arg1 0 so the handler unlinks and clears the stale remote before binding.
            if (t instanceof DeadObjectException) {
                Message.obtain(this.client.dispatcher.handler, 2, 0, 0,
                        this.context).sendToTarget();
            }
        }
    }
}
