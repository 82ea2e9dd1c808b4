// Stand-in for the GDT ad SDK (com.qq.e): a native ad whose load answers "no ad".
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.NoAd;

import java.util.List;

/**
 * Native (self-rendered) ad: loadAD answers onNoAD on the main thread after it returns.
 */
public class NativeAD {

    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the SDK, no request is made: appId, posId and count are ignored, and every load ends
     * in onNoAD with NoAd's error, never in onADLoaded.
     */
    public void loadAD(int count) {
        NoAd.post(new NoAd.Answer() {
            @Override
            public void onNoAd(AdError error) {
                if (listener != null) listener.onNoAD(error);
            }
        });
    }

    /** Native ad answers. */
    public interface NativeAdListener {

        void onADLoaded(List<AdData> ads);

        void onNoAD(AdError error);
    }
}
