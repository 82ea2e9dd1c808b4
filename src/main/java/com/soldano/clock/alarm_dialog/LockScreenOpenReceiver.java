/*
 * Records, in the static PROCESS_MASTER, the lockscreen_pkg extra of the unlock-success broadcast
 * and ignores every other action. LockScreenControl.closeLockScreen reads it as its target package
 * and resets it to null. A newer broadcast simply overwrites the value.
 */
package com.soldano.clock.alarm_dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 保存锁屏打开主设置时的包名，用来进行close
 */

public class LockScreenOpenReceiver extends BroadcastReceiver {


    //锁屏的广播信息
    public static final String UNLOCK_ACTION = "com.zenvivel.fls.invoke.unlock.success";
    public static String PROCESS_MASTER;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!UNLOCK_ACTION.equals(intent.getAction())) {
            return;
        }
        PROCESS_MASTER = intent.getStringExtra("lockscreen_pkg");
    }
}
