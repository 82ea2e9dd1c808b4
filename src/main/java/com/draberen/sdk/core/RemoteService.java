/*
 * Wraps the push service's binder so that InvokeTask can make calls through it.
 */
package com.draberen.sdk.core;

import android.os.IBinder;

/** The connected push service: its binder, called by InvokeTask. */
final class RemoteService {
    final IBinder binder;

    RemoteService(final IBinder binder) {
        this.binder = binder;
    }
}
