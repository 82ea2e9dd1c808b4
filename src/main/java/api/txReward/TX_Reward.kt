/*
 * Loads a rewarded video for an ad position id, shows it as soon as it has loaded, and passes each
 * SDK listener event to a TXRewardListener. rewardVideoAD holds the current ad so that onADLoad
 * can call showAD on it, and each call replaces it.
 */
package api.txReward

import android.content.Context

import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError

class TX_Reward : Reward_API_TX() {
    private var rewardVideoAD: RewardVideoAD? = null
    override fun LoadTXReward(
        context: Context,
        appid: String,
        adposid: String,
        rewardListener: TXRewardListener?
    ) {

        // The assignment to rewardVideoAD finishes before loadAD at the end starts the request,
        // and onADLoad depends on that when it calls showAD.
        rewardVideoAD = RewardVideoAD(context, adposid, object : RewardVideoADListener {
            override fun onADClick() {
                rewardListener?.onClick()
            }

            override fun onADClose() {
                rewardListener?.onClose()
            }

            override fun onADExpose() {
                rewardListener?.onExpose()
            }

            override fun onADLoad() {
                rewardListener?.onLoad()
                // The caller's onLoad runs first, then the ad is displayed at once, so the caller
                // cannot choose when it appears.
                rewardVideoAD!!.showAD()
            }

            override fun onADShow() {
                rewardListener?.onShow()
            }

            override fun onError(error: AdError?) {
                rewardListener?.onError(error!!.errorCode, error.errorMsg)
            }

            override fun onReward() {
                rewardListener?.onReward()
            }

            override fun onVideoCached() {
                rewardListener?.onVideoCached()
            }

            override fun onVideoComplete() {
                rewardListener?.onVideoComplete()
            }
        })

        rewardVideoAD!!.loadAD()

    }
}
