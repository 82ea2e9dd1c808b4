/*
 * A bound service that answers each push request. onTransact reads the Intent and the client's
 * result binder from transaction 1, and answer() sends back the same action and extras plus
 * resultCode 0 in a transaction of its own.
 */
package com.getui.vendor;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the vendor push service, another app on a device (found by the action
 * "com.getui.vendor.action.push"). Own code: it speaks the push client's wire protocol and answers
 * each request by echoing its action and extras with "resultCode" 0.
 * Request: token "com.getui.vendor.push.core.IAIDLInvoke", transaction 1, data: int 1, the Intent,
 * the client's result binder. Result: token "com.getui.vendor.push.core.IAIDLResult",
 * transaction 1, data: int 1, the result Intent.
 */
public class PushService extends Service {
    static final String INVOKE = "com.getui.vendor.push.core.IAIDLInvoke";
    static final String RESULT = "com.getui.vendor.push.core.IAIDLResult";

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(INVOKE);
            final Intent request = data.readInt() != 0
                    ? Intent.CREATOR.createFromParcel(data) : null;
            final IBinder callback = data.readStrongBinder();
            if (request != null && callback != null) {
                try {
                    answer(callback, request);
                } catch (RemoteException e) {
                    // the client is gone: nobody to answer
                }
            }
            reply.writeNoException();
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    static void answer(IBinder callback, Intent request) throws RemoteException {
        final Intent result = new Intent(request.getAction());
        final Bundle extras = request.getExtras();
        if (extras != null) {
            result.putExtras(extras);
        }
        result.putExtra("resultCode", 0);
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(RESULT);
            data.writeInt(1);
            result.writeToParcel(data, 0);
            callback.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
