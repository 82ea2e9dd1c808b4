/*
 * On receiving its broadcast (startup, per the class comment), takes a CPU wake lock through
 * CpuWakeUtils and restarts the app's background parts: ClockService, TimepieceService2 and the
 * Daemon guard.
 */
package com.soldano.clock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talravan.daemonguard.Daemon;
import com.soldano.clock.service.ClockService;
import com.soldano.clock.service.TimepieceService2;
import com.soldano.clock.utils.CpuWakeUtils;

/**
 开机自启动广播
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
	
    @Override
    public void onReceive(Context context, Intent intent) {
        // 开机自启动广播中重启相关服务
        CpuWakeUtils.acquireWakeLock(context, this);
        // An id of -1 means no alarm is firing. start_from_app and start_from_boot send
        // ClockService down its path that notifies missed alarms and then re-registers every open
        // alarm.
        context.startService(new Intent(context, ClockService.class).putExtra("start_from_app", true).putExtra("start_from_boot", true).putExtra("id", -1));
        context.startService(new Intent(context, TimepieceService2.class));
        Daemon.startGuard(context);        
    }
    
}
