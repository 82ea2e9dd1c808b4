// Stand-in for the GDT ad SDK (com.qq.e): this build carries no ad service, so every load answers "no ad".
package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts a load's "no ad" answer to the main thread, so it arrives after the load call returns.
 */
public final class NoAd {

    public static final int CODE = 5004;
    public static final String MSG = "No ad: no ad service in this build";

    /** Receives the "no ad" error. */
    public interface Answer {
        void onNoAd(AdError error);
    }

    private NoAd() {
    }

    public static void post(final Answer answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer.onNoAd(new AdError(CODE, MSG));
            }
        });
    }
}
