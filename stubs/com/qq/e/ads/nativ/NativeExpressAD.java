// Stand-in for the GDT ad SDK (com.qq.e): a template ad whose load answers "no ad".
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.NoAd;

import java.util.List;

/**
 * Template (express) ad: loadAD answers onNoAD on the main thread after it returns.
 */
public class NativeExpressAD {

    private final NativeExpressADListener listener;
    private VideoOption videoOption;
    private int videoPlayPolicy;
    private int maxVideoDuration;

    /**
     * The context, size and position id are all dropped, and the video settings below are only
     * stored. None of them changes anything, because nothing is ever requested or rendered.
     */
    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
        videoOption = option;
    }

    public void setVideoPlayPolicy(int policy) {
        videoPlayPolicy = policy;
    }

    public void setMaxVideoDuration(int seconds) {
        maxVideoDuration = seconds;
    }

    /**
     * Unlike the SDK, no request is made and count is ignored. Every load ends in onNoAD, so
     * onADLoaded, the render callbacks and the exposure callbacks never fire.
     */
    public void loadAD(int count) {
        NoAd.post(new NoAd.Answer() {
            @Override
            public void onNoAd(AdError error) {
                if (listener != null) listener.onNoAD(error);
            }
        });
    }

    /** Template ad events. */
    public interface NativeExpressADListener {

        void onADLoaded(List<NativeExpressADView> views);

        void onRenderSuccess(NativeExpressADView view);

        void onRenderFail(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onNoAD(AdError error);

        void onADCloseOverlay(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);
    }
}
