/*
 * Runs as an Android service that drives the shared DaemonWatcher singleton and keeps two clock
 * services running. On creation it registers a receiver for start and stop broadcasts, then
 * initialises the watcher, creates the app monitor and connects to it. Each start command checks
 * ClockService and TimepieceService2 and starts any that is not running. A stop broadcast
 * deinitialises the watcher, and the flag that call returns tells onDestroy whether a disconnect
 * is still needed.
 */
package com.talravan.daemonguard;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.soldano.clock.service.ClockService;
import com.soldano.clock.service.TimepieceService2;
import com.soldano.clock.utils.ServiceUtils;

/**
 * 启动一个进程专门用于启动exec守护，监控它的状态
 */
public class DaemonService extends Service {

    public static final String TAG = "talravan_DaemonService";
    /**
     * This action string matches the one Daemon.stopGuard broadcasts, so that call reaches this
     * service's receiver.
     */
    public static final String ACTION_DAEMON_STOP = "com.talravan.daemonguard.DAEMON_STOP";
    public static final String ACTION_DAEMON_START = "com.talravan.daemonguard.DAEMON_START";

    public String packageName;
    public String serviceName;

    public DaemonWatcher mWatcher = DaemonWatcher.getInstance();
    public boolean showToast = false;

    public BroadcastReceiver mDaemonExitEventReceiver = null;
    public boolean daemonExit = false;

    public DaemonService() {
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "DaemonService onCreate ...");

        // register daemon start/stop broadcast receiver
        registerBroadcastReceiver();

        // On a new instance, daemonExit is still false here, so creation always starts the
        // watcher.
        if (!daemonExit) {
            daemonStart();
        }
    }

    public void wakeUpClockService() {
        // 防止被杀掉
        if (!ServiceUtils.isServiceRunning(this,
                "com.soldano.clock.service.ClockService")) {
            Intent clockIntent = new Intent(this, ClockService.class);
            clockIntent.putExtra("start_from_app", true);
            startService(clockIntent);
        }
        if (!ServiceUtils.isServiceRunning(this,
                "com.soldano.clock.service.TimepieceService2")) {
            Intent timepieceIntent = new Intent(this, TimepieceService2.class);
            startService(timepieceIntent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i(TAG, "DaemonService onStartCommand ...");

        super.onStartCommand(intent, flags, startId);

        // 唤醒ClockService和TimepieceService2
        wakeUpClockService();

        // START_NOT_STICKY means the system does not recreate this service by itself after killing
        // it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // The receiver was registered in onCreate, so it is non-null here.
        unregisterReceiver(mDaemonExitEventReceiver);

        if (!daemonExit) {
            // Skipped once a stop broadcast has made deinit return true.
            mWatcher.disconnectToAppMonitor();
        }

        Log.i(TAG, "DaemonService onDestroy ...");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void daemonStart() {

        packageName = this.getPackageName();
        // Builds a component-style name such as "pkg/com.talravan.daemonguard.DaemonService".
        serviceName = packageName + "/" + this.getClass().getCanonicalName();
        Log.d(TAG, "PackageName: " + packageName);
        Log.d(TAG, "ServiceName: " + serviceName);

        // The watcher must be initialised before the monitor is created, and the monitor created
        // before connecting to it.
        showToast = mWatcher.init(Build.VERSION.SDK_INT, packageName, serviceName);
        mWatcher.createAppMonitor();
        mWatcher.connectToAppMonitor();
    }

    private void daemonStop() {

        daemonExit = mWatcher.deinit();
    }

    private void registerBroadcastReceiver() {

        // The null check means at most one receiver is registered per instance.
        if (mDaemonExitEventReceiver == null) {
            mDaemonExitEventReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    String action = intent.getAction();
                    // The filter admits only the two actions, so one of these branches always
                    // matches.
                    if (action.equals(ACTION_DAEMON_STOP)) {

                        daemonStop();
                    }
                    else if (action.equals(ACTION_DAEMON_START)) {

                        daemonStart();
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_DAEMON_STOP);
            filter.addAction(ACTION_DAEMON_START);

            registerReceiver(mDaemonExitEventReceiver, filter);
        }
    }
}
