/*
 * Wraps LocalBroadcastManager registration so screens can listen for the close-clock broadcast.
 * These broadcasts stay inside the app's process.
 */
package com.soldano.clock.Manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Registers in-app receivers for the close-clock broadcast ("action_close_clock"), which
 * AlarmRingMgr.closeAlarmRing sends through LocalBroadcastManager when a ringing alarm is closed.
 */
public class ClockReceiverManager {

    /**
     * The caller supplies the filter. Each registration needs a matching unregister with the same
     * receiver object, or LocalBroadcastManager keeps holding that receiver.
     */
    public static void registerCloseClockBroadcast(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unRegisterCloseClockBroadcast(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
