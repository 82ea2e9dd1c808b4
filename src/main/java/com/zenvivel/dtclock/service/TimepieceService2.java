/*
 * Counts down remainingTime in 100 ms units for bound clients. startTimer schedules a
 * TimepieceTickTask every 100 ms on a daemon Timer and holds a partial wake lock. tick subtracts
 * the elapsed units, passes the remaining count to the TickListener about once a second, and at
 * zero stops the timer and sends message 0 to the TimepieceHandler. Clients drive it through one
 * shared TimepieceBinder, and onStartCommand resumes a countdown saved by TimepieceStateLoader.
 */
package com.zenvivel.dtclock.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.zenvivel.dtclock.bean.TimePieceSaveStateBean;
import com.zenvivel.dtclock.timepiece.TimepieceStateLoader;
import com.zenvivel.dtclock.timepiece.Timepiece;

import java.util.Timer;
import java.util.TimerTask;

public class TimepieceService2 extends Service {
    private TimepieceBinder binder;
    private TimerTask timerTask;
    private Timer timer;
    private int phase = 0;
    Handler handler = new TimepieceHandler(this);

    Timepiece.TickListener listener;

    /**
     * 每次定时任务执行时更新剩余时间，每满1秒通知一次，计时结束后停止
     */
    static void tick(TimepieceService2 service) {
        long now = System.currentTimeMillis();
        // Counts whole 100 ms units; the cast applies before the division. E.g. 250 ms elapsed
        // subtracts 2 and adds 2 to tickCount, and the 50 ms left over count towards the next tick.
        service.remainingTime -= (int) (now - service.lastTickTime) / 100;
        service.tickCount += (int) (now - service.lastTickTime) / 100;
        service.lastTickTime += (now - service.lastTickTime) / 100 * 100;
        // Ten units make one second; subtracting 10 instead of zeroing keeps any surplus, so a
        // late run that reaches 13 notifies once and carries 3.
        if (service.tickCount >= 10) {
            if (service.listener != null) {
                service.listener.onTick(service.remainingTime);
            }
            service.tickCount -= 10;
        }
        // Zero or below ends the countdown; clearing tickCount makes a restarted countdown begin a
        // fresh second.
        if (service.remainingTime <= 0) {
            service.tickCount = 0;
            service.stopTimer();
            service.handler.sendEmptyMessage(0);
            if (service.wakeLock != null && service.wakeLock.isHeld()) {
                service.wakeLock.release();
                service.wakeLock = null;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new TimepieceBinder();
    }

    public final class TimepieceBinder extends Binder {
        /**
         * time is in 100 ms units. Stopping first discards the old Timer and task, which cannot
         * run again once cancelled, and startTimer resets lastTickTime so the new span counts from
         * now.
         */
        public final void setRemainingTime(int time) {
            TimepieceService2.this.remainingTime = time;
            stopTimer();
            startTimer();
        }

        public final void setListener(Timepiece.TickListener listener) {
            TimepieceService2.this.listener = listener;
        }

        /**
         * Halts the countdown but leaves remainingTime as it was.
         */
        public final void reset() {
            TimepieceService2.this.lastTickTime = System.currentTimeMillis();
            stopTimer();
        }

        public final void stop() {
            stopTimer();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder, so all clients share one countdown and one listener
        // slot.
        if (binder == null) {
            binder = new TimepieceBinder();
        }
        return binder;
    }

    /**
     * Nulls the task and the timer so startTimer builds new ones, then releases and drops the wake
     * lock.
     */
    final void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }

    PowerManager.WakeLock wakeLock;
    int remainingTime;
    long lastTickTime;
    int tickCount = 0;

    private void startTimer() {
        lastTickTime = System.currentTimeMillis();
        if (timerTask == null) {
            timerTask = new TimepieceTickTask(this);
        }
        if (timer == null) {
            // A daemon Timer thread does not keep the process alive by itself.
            timer = new Timer(true);
        }
        timer.schedule(timerTask, 0, 100);

        try {
            // Acquired without timeout; stopTimer releases it when the countdown ends or stops.
            if (wakeLock == null) {
                PowerManager pm = ((PowerManager) this.getSystemService(Context.POWER_SERVICE));
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
                if (wakeLock != null) {
                    wakeLock.acquire();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TimePieceSaveStateBean saveStateBean = TimepieceStateLoader.load(this);
        if (saveStateBean != null) {
            if (saveStateBean.state == 2) {
                // Milliseconds since the state was saved, narrowed to int; saveStateBean.time is
                // also in milliseconds, unlike remainingTime.
                int millis = (int) (System.currentTimeMillis() - saveStateBean.lastTime);
                int time = saveStateBean.time - millis;
                // 换算成以100毫秒为单位的剩余时间
                time = time - time % 20;
                // E.g. saved 5000 ms with 1234 ms elapsed gives 3766, trimmed to 3760 above, then
                // 37 units here.
                remainingTime = time / 100;
                // A countdown that ran out while the service was gone is not restarted.
                if (remainingTime > 0) {
                    stopTimer();
                    startTimer();
                }
            }
        }
        return START_STICKY;
    }
}
