/*
 * Declares the events of one reward video, from loading and caching through showing and the reward
 * to closing.
 */
package api.txReward;

/**
 * Reward video events.
 */
public interface TXRewardListener {

    void onClick();

    void onClose();

    void onExpose();

    void onLoad();

    void onShow();

    /** No video: the SDK's error code and message. */
    void onError(int code, String msg);

    void onReward();

    void onVideoCached();

    void onVideoComplete();
}
