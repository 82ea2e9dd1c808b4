/*
 * Registers a receiver for phone state broadcasts at construction and turns each broadcast into a
 * callback by reading the current call state from TelephonyManager. Ringing maps to onCallRing,
 * off-hook to onCallHoldOn and idle to onCallOver. The receiver stays registered until
 * unRegisterReceiver is called on the same worker.
 */
package com.soldano.clock.worker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

/**
 * 监听通话状态的变化
 */

public class PhoneWorker {
    private TelephonyManager tm;
    private PhoneCallback mPhoneCallback;
    private Context mContxt;

    public PhoneWorker(PhoneCallback callback, Context context) {
        super();
        mPhoneCallback = callback;
        mContxt = context;
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // mCallReceiver is assigned by its field initializer before this constructor body runs, so
        // it is not null here. Each instance must be paired with unRegisterReceiver to stop its
        // callbacks.
        context.registerReceiver(mCallReceiver, filter);
    }

    private BroadcastReceiver mCallReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == TelephonyManager.ACTION_PHONE_STATE_CHANGED) {
                // The state is queried from tm rather than read from the intent extras. Any other
                // value gives no callback.
                switch (tm.getCallState()) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        // 当电话铃响的时候
                        mPhoneCallback.onCallRing();
                        break;
                    // 通话中或拨号中
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        mPhoneCallback.onCallHoldOn();
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:// 挂电话时
                        mPhoneCallback.onCallOver();
                        break;
                }
            }
        }
    };

    /**
     * 获取当前的通话状态
     */
    public int getCurrentCallState() {
        return tm.getCallState();
    }
    /**
     * 反注册广播接收者
     */
    public void unRegisterReceiver(){
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example on a second call; the exception is caught and printed.
        try {
            mContxt.unregisterReceiver(mCallReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface PhoneCallback {
        void onCallRing();

        void onCallOver();

        void onCallHoldOn();
    }
}
