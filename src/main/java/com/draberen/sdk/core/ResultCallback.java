/*
 * Receives the push service's results on Binder threads. onTransact checks the transaction code
 * and the interface token, unparcels the Intent and passes it to the subclass's onResult.
 * CallbackAdapter's version of onResult posts it on to the main thread.
 */
package com.draberen.sdk.core;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The Binder the push service answers through (service to client). InvokeTask hands it over with
 * every request. Wire format of a result: interface token
 * "com.getui.vendor.push.core.IAIDLResult", transaction 1, data: int 1 (an Intent follows), then
 * Intent.writeToParcel; the reply holds no exception.
 */
abstract class ResultCallback extends Binder implements IInterface {
    static final String DESCRIPTOR = "com.getui.vendor.push.core.IAIDLResult";
    static final int TRANSACTION_RESULT = 1;

    ResultCallback() {
        // Registers this object as its own local interface, so a caller in the same process gets
        // it back from queryLocalInterface without a proxy.
        attachInterface(this, DESCRIPTOR);
    }

    /** Called on a Binder thread with the result Intent. */
    abstract void onResult(Intent intent);

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Any other code, including the system's own transaction codes, goes to Binder's default
        // handling.
        if (code != TRANSACTION_RESULT) {
            return super.onTransact(code, data, reply, flags);
        }
        // Throws SecurityException when the data was written for a different interface token.
        data.enforceInterface(DESCRIPTOR);
        // A leading 0 marks a null Intent, which is acknowledged but not delivered.
        final Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
        if (intent != null) {
            onResult(intent);
        }
        // A oneway call has no reply parcel, so reply can be null.
        if (reply != null) {
            reply.writeNoException();
        }
        return true;
    }
}
