// Stand-in for the GDT ad SDK (com.qq.e): a splash ad whose load answers "no ad".
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.NoAd;

/**
 * Splash ad: fetchAndShowIn answers onNoAD on the main thread after it returns.
 */
public class SplashAD {

    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    /**
     * The container stays empty and fetchDelay is ignored, so no countdown or dismissal runs. The
     * only answer is onNoAD, so code that waits for onADDismissed must move on from onNoAD.
     */
    public void fetchAndShowIn(ViewGroup container) {
        NoAd.post(new NoAd.Answer() {
            @Override
            public void onNoAd(AdError error) {
                if (listener != null) listener.onNoAD(error);
            }
        });
    }
}
