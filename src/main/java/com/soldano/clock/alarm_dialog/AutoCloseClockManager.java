/*
 * Fires a one-shot "auto close" callback three minutes after construction unless it is cancelled
 * first. The constructor posts a message with what 1 and a 180000 ms delay. When it arrives, the
 * handler calls the registered listener's OnCloseClockListener. The listener can be set any time
 * before delivery, as TastefulThemeActivity does right after construction. Each
 * startAutoCloseClock call queues one more message, and cancelAutoClockClockMsg removes all
 * pending ones.
 */
package com.soldano.clock.alarm_dialog;

import android.os.Handler;
import android.os.Message;

/**
 * 闹钟自动关闭,3分钟没有手动处理,则下次闹钟时间重新设置
 */

public class AutoCloseClockManager {
    public OnAutoCloseClockListener mOnAutoCloseClockListener;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the manager must
     * be built on a thread that has one, such as the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // If no listener has been set by delivery time, the message is dropped and nothing
                // happens.
                if (mOnAutoCloseClockListener != null) {
                    mOnAutoCloseClockListener.OnCloseClockListener();
                }
            }
        }
    };

    public AutoCloseClockManager() {
        startAutoCloseClock();
    }

    /**
     * 3分钟后发送自动关闭闹钟的消息
     */
    public void startAutoCloseClock() {
        // 3 * 60 * 1000 = 180000 ms, so the callback runs three minutes after this call, not after
        // any later event.
        mHandler.sendEmptyMessageDelayed(1, 3 * 60 * 1000);

    }

    /**
     * 取消自动关闭,处理闹钟时,通过上滑和点击稍后再说则移除此消息
     */
    public void cancelAutoClockClockMsg() {
        if (mHandler != null) {
            // Removes every pending message with what 1, so a timeout that has not yet fired never
            // reaches the listener; with nothing pending this does nothing.
            mHandler.removeMessages(1);
        }

    }

    public void setOnAutoCloseClockListener(OnAutoCloseClockListener onAutoCloseClockListener) {
        this.mOnAutoCloseClockListener = onAutoCloseClockListener;
    }

    /**
     * 监听自动闹钟关闭
     */
    public interface OnAutoCloseClockListener {
        public void OnCloseClockListener();
    }

}
