/*
 * Throws IllegalStateException unless the caller runs on the main Looper; threads without any
 * Looper fail too.
 */
package com.soldano.clock.thread;

import android.os.Looper;

public class ThreadUtils {
    public static void ensureUiThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must be called on the UI thread");
        }
    }
}
