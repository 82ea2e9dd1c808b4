/*
 * Talks to a separate lock-screen package. openLockScreen broadcasts an unlock request carrying
 * fromWhat "timer" and a pkg extra. closeLockScreen starts that package's BootInvoker service,
 * using the package name LockScreenOpenReceiver recorded. It then clears that record, so a second
 * close does nothing until another success broadcast arrives.
 */
package com.soldano.clock.alarm_dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 开启自定义锁屏和关闭自定义锁屏,
 */

public class LockScreenControl {
    public LockScreenControl() {
    }

    /**
     * 发送广播请求自定义锁屏解锁
     */
    public void openLockScreen(Context context) {
        Intent mIntent = new Intent("com.zenvivel.fls.invoke.unlock");
        mIntent.putExtra("fromWhat", "timer");
        mIntent.putExtra("pkg", "com.zenvivel.clock");
        context.sendBroadcast(mIntent);
    }

    /**
     * 启动锁屏进程的服务,通知其关闭
     */
    public void closeLockScreen(Context context) {
        // No recorded package means no success broadcast has arrived since the last close, so
        // there is no service to start.
        if (TextUtils.isEmpty(LockScreenOpenReceiver.PROCESS_MASTER)) {
            return;
        }
        Intent clorseThemeIntent = new Intent();
        clorseThemeIntent.setClassName(LockScreenOpenReceiver.PROCESS_MASTER, "com.zenvivel.fls.BootInvoker");
        clorseThemeIntent.putExtra("invoke_type", "timer");
        context.startService(clorseThemeIntent);
        // Cleared only after startService returns, so each recorded package is told to close once.
        LockScreenOpenReceiver.PROCESS_MASTER = null;
    }
}
