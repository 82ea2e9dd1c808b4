/*
 * Runs a repeating TopTaskCheckTask on a Timer, first after one second and then every 500 ms, but
 * only when started with the check_flag extra set to check_task_top_activity. Every start also
 * registers a screen-off receiver. stopChecking tears this down: it cancels the timer and the
 * task, unregisters the receiver and sends message 0 to the TopTaskHandler. onDestroy only
 * unregisters the receiver and cancels the timer.
 */
package com.zenvivel.dtclock.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

public class CheckAppTopTaskService extends Service {
    Handler handler = new TopTaskHandler(this);
    Timer timer;
    TimerTask timerTask;
    private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);

    /**
     * 停止检测：取消定时器、注销广播并通知handler
     */
    static void stopChecking(CheckAppTopTaskService service) {
        try {
            if (service.timer != null) {
                service.timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (service.timerTask != null) {
                service.timerTask.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing both lets the next matching onStartCommand pass its timer == null check and
        // build a new Timer, since a cancelled Timer cannot schedule again.
        service.timer = null;
        service.timerTask = null;
        try {
            service.unregisterScreenReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        service.handler.sendEmptyMessage(0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new TopTaskBinder();
    }

    public final class TopTaskBinder extends Binder {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            try {
                this.registerReceiver(screenOffReceiver, screenOffFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (intent != null && "check_task_top_activity".equals(intent.getStringExtra("check_flag"))) {
            // 每500毫秒检测一次前台task
            if (timer == null) {
                timer = new Timer();
                timerTask = new TopTaskCheckTask(this);
                // The null check just above keeps repeated starts from stacking a second timer
                // while one is already running.
                timer.schedule(timerTask, 1000, 500);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        unregisterScreenReceiver();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Unregistering a receiver that is not registered throws; that is caught and printed here, so
     * stopChecking and onDestroy can both call this.
     */
    final void unregisterScreenReceiver() {
        try {
            unregisterReceiver(screenOffReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
