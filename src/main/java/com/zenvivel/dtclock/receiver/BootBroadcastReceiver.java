/*
 * On any broadcast it receives, holds a partial wake lock for at most two seconds while it starts
 * the alarm service and the timepiece service, then starts the Daemon guard.
 */
package com.zenvivel.dtclock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.zenvivel.dtclock.service.ClockService;
import com.zenvivel.dtclock.service.TimepieceService2;
import com.talravan.daemonguard.Daemon;

public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		PowerManager pm = (PowerManager) context.getSystemService(
				Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				this.getClass().getCanonicalName());
		if (wakeLock != null) {
			wakeLock.acquire(2000);
		}

		// clock
		Intent it = new Intent(context, ClockService.class);
		// These extras send ClockService down its boot path, where missed alarms are settled and
		// every open alarm is registered again; id -1 keeps it from opening a ringing screen.
		it.putExtra("start_from_app", true);
		it.putExtra("start_from_boot", true);
		it.putExtra("id", -1);
		context.startService(it);

		// 计时服务
		Intent chronometerIntent = new Intent(context,
				TimepieceService2.class);
		context.startService(chronometerIntent);

		// 启动守护进程
		Daemon.startGuard(context);

	}
}
