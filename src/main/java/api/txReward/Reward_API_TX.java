package api.txReward;

import android.content.Context;

/**
 * Base of the GDT reward video module; the program's implementation is api.txReward.TX_Reward.
 */
public abstract class Reward_API_TX {

    /** Loads a reward video and plays it once loaded; events go to rewardListener. */
    public abstract void LoadTXReward(Context context, String appid, String adposid, TXRewardListener rewardListener);
}
