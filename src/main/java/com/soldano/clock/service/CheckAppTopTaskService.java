/*
 * Watches whether this app stays on top after a lock-screen launch. A Timer checks every 500 ms
 * through LockScreenMgr.isMyAppInTaskTop, and a screen-off receiver runs the same stop path. When
 * the app leaves the top or the screen turns off, stopListeneTopTask cancels the timer,
 * unregisters the receiver and posts to the main-thread handler, which calls
 * LockScreenMgr.notifyLockScreenClose. Every start command registers the receiver, but polling
 * starts only for an intent whose check_flag is check_task_top_activity, and only when no timer
 * exists. The timer fields are shared by the timer thread, the receiver and onStartCommand, so the
 * methods that touch them are synchronized.
 */
package com.soldano.clock.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.soldano.clock.port.LockScreenMgr;

import java.util.Timer;
import java.util.TimerTask;

public class CheckAppTopTaskService extends Service {

    public static final String EXTRA_CHECK_FLAG = "check_flag";
    public static final String EXTRA_CHECK_TOP_START = "check_task_top_activity";

    private Timer mCheckTimer;
    private TimerTask mCheckTask;

    /**
     * Created when the service is constructed on the main thread, so the notify posted from the
     * timer thread runs on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Intent pretIntent = new Intent();
                try {
                    // Any exception from the notify, such as one from unset lock-screen names, is
                    // caught here.
                    LockScreenMgr.notifyLockScreenClose(CheckAppTopTaskService.this, pretIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Both binder methods are empty, so binding neither starts nor stops checking.
        return new CheckAppTopTaskServiceCallback();
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {

        try {
            registerScreenReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (intent != null && EXTRA_CHECK_TOP_START.equals(intent.getStringExtra(EXTRA_CHECK_FLAG))) {
            // A second matching start command while polling is running creates no second timer.
            if (mCheckTimer == null) {

                mCheckTimer = new Timer();


                mCheckTask = new TimerTask() {
                    @Override
                    public void run() {
                        //判断已开启的Activity是否是自己的APP。
                        if (!LockScreenMgr.isMyAppInTaskTop(CheckAppTopTaskService.this)) {
                            // Runs on the timer thread. Cancelling the Timer from inside its own
                            // task makes this run the last one.
                            stopListeneTopTask();
                        }

                    }
                };
                //延迟一秒开启，之后每500毫秒检查一次
                mCheckTimer.schedule(mCheckTask, 1000, 500);
            }

        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Leaves both fields null after it runs, so a later matching start command can begin polling
     * again. Each call posts one notify message.
     */
    private synchronized void stopListeneTopTask() {

        try {
            if (mCheckTimer != null)
                mCheckTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mCheckTask != null)
                mCheckTask.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mCheckTimer = null;
        mCheckTask = null;

        try {
            unRegisterScreenReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The notify goes through the handler so it runs on the main thread, not the Timer thread.
        handler.sendEmptyMessage(0);
    }

    private void registerScreenReceiver() {
        IntentFilter mScreenOnOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        try {
            registerReceiver(receiver, mScreenOnOffFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unRegisterScreenReceiver() {
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent mIntent) {
            if (mIntent != null) {
                String action = mIntent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    //屏幕一锁就停
                    stopListeneTopTask();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Cancels the timer but leaves the fields as they are. The unregister call catches its own
        // failure.
        unRegisterScreenReceiver();
        if (mCheckTimer != null)
            mCheckTimer.cancel();
    }

    public class CheckAppTopTaskServiceCallback extends Binder {
        public void startCheck() {
        }

        public void stopCheck() {

        }
    }
}
