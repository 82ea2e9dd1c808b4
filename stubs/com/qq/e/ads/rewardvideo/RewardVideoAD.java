// Stand-in for the GDT ad SDK (com.qq.e): a reward video whose load answers "no ad".
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.NoAd;

/**
 * Reward video: loadAD answers onError on the main thread after it returns; nothing is ever loaded to show.
 */
public class RewardVideoAD {

    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the SDK, no request is made, so onADLoad, onVideoCached and onReward never fire;
     * every load ends in onError.
     */
    public void loadAD() {
        NoAd.post(new NoAd.Answer() {
            @Override
            public void onNoAd(AdError error) {
                if (listener != null) listener.onError(error);
            }
        });
    }

    /** Shows the loaded video; with no video loaded it does nothing. */
    public void showAD() {
    }
}
