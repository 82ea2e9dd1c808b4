/*
 * Wraps PowerManager to take a timed wake lock and release it only while it is held; the shorter
 * overloads default to a partial lock for 2000 ms.
 */
package com.soldano.clock.utils;

import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

public class CpuWakeUtils {
    public static WakeLock acquireWakeLock(Context context, Object owner) {
        return acquireWakeLock(context, owner, 2000);
    }

    public static WakeLock acquireWakeLock(Context context, Object owner, int millis) {
        return acquireWakeLock(context, owner, PowerManager.PARTIAL_WAKE_LOCK, millis);
    }

    public static WakeLock acquireWakeLock(Context context, Object owner, int flag, int millis) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The lock tag is the owner's canonical class name.
        WakeLock wakeLock = pm.newWakeLock(flag, owner.getClass().getCanonicalName());
        if (wakeLock != null) {
            // The timed acquire lets the system drop the lock once millis have passed, even
            // without a release call.
            wakeLock.acquire(millis);
        }
        return wakeLock;
    }

    public static void releaseWakeLock(WakeLock wakeLock) {
        // A timed lock may already have expired, and releasing one that is not held throws, so
        // isHeld is checked first.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
