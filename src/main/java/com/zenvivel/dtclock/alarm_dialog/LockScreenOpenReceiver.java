/*
 * Keeps the package name from the lockscreen_pkg extra of the unlock-success broadcast in a static
 * field; other actions are ignored.
 */
package com.zenvivel.dtclock.alarm_dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LockScreenOpenReceiver extends BroadcastReceiver {
	public static String unlockPackage;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.zenvivel.fls.invoke.unlock.success".equals(intent.getAction())) {
			unlockPackage = intent.getStringExtra("lockscreen_pkg");
		}
	}
}
