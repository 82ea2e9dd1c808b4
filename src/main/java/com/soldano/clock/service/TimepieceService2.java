/*
 * Runs a countdown in a bound service. Clients get OrderBinder from onBind and drive the countdown
 * through it: start sets the remaining time, and startTimer schedules a task that calls
 * timeIncreate every 100 ms on a Timer thread. Each tick deducts the elapsed time from curTime and
 * reports it through the registered callback about once a second. At zero, timeOut cancels the
 * timer and posts a message whose handler opens the ring activity and calls timeUp. A partial wake
 * lock is held while the timer runs, and onStartCommand resumes from the state saved by
 * TimePieceFragmentMgr.
 */
package com.soldano.clock.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.soldano.clock.bean.TimePieceSaveStateBean;
import com.soldano.clock.fragment.TimePieceFragment;
import com.soldano.clock.fragment.TimePieceFragmentMgr;
import com.soldano.clock.timepiece_dialog.TimepieceRingActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 计时服务：通过绑定控制计时；服务重新启动时，若保存的状态为暂停且仍有剩余时间，则继续计时。
 */
public class TimepieceService2 extends Service {

        /**
         * Created in onCreate; the same instance is handed to every client that binds.
         */
        private OrderBinder orderBinder;
        /**
         * Set by acquireWakeLock; releaseWakeLock nulls it after releasing.
         */
        private PowerManager.WakeLock wakeLock;

        private final static int STATE_INIT = 0;
        private final static int STATE_WARNING = 1;
        private final static int STATE_PAUSE = 2;
        private final static int STATE_STOP = 3;
        private int mStateWarning = STATE_INIT;
        private TimerTask task;
        private Timer timer;
        /**
         * 定时时长
         */
        private int curTime;

        /**
         * 上个周期开始时间
         */
        private long mStartTime;

        /**
         * Single listener for ticks and time-up; setUpdataUICallback replaces it, and every use
         * checks it for null.
         */
        private TimePieceFragment.UpdataUICallback updataUIBack;

        private final static int MSG_SHOW_TIP = 0;

        /**
         * Bound to the thread that constructs the service, so the ring activity and timeUp run
         * there and not on the Timer thread that detects the timeout.
         */
        private Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if(msg.what == MSG_SHOW_TIP) {
                                Intent intent = new Intent(TimepieceService2.this, TimepieceRingActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                if(null != updataUIBack) {
                                        updataUIBack.timeUp();
                                }
                        }
                }
        };

        int count = 0;

        @Override
        public void onCreate() {
                super.onCreate();
                orderBinder = new OrderBinder();
        }

        @Override
        public IBinder onBind(Intent intent) {
                if(orderBinder == null) {
                        orderBinder = new OrderBinder();
                }
                return orderBinder;
        }

        /**
         * Cancels the task and the timer and nulls both, so that startTimer builds new ones. A
         * cancelled TimerTask or Timer cannot be scheduled again. The wake lock is released with
         * them, and startTimer acquires it again.
         */
        private void cancleTimer() {
                if(task != null) {
                        task.cancel();
                        task = null;
                }

                if(timer != null) {
                        timer.cancel();
                        timer.purge();
                        timer = null;
                }
                releaseWakeLock();
        }

        /**
         * Callers run cancleTimer first, which nulls task and timer so fresh ones are built here,
         * because a TimerTask that was already scheduled cannot be scheduled again. mStartTime is
         * reset so the first tick, which runs with no delay, measures from now.
         */
        private void startTimer() {
                mStartTime = System.currentTimeMillis();
                if(task == null) {
                        task = new TimerTask() {
                                @Override public void run() {
                                        timeIncreate();
                                }
                        };
                }

                if(timer == null) {
                        // A daemon timer thread, so it does not keep the process alive by itself.
                        timer = new Timer(true);
                }
                timer.schedule(task, 0, 100);
                try {
                        // 获取wakeLock，使CPU可以唤醒,需要权限 android.permission.WAKE_LOCK
                        acquireWakeLock();
                } catch(Exception e) {
                        e.printStackTrace();
                }
        }

        private void timeIncreate() {
                long curTimeMillis = System.currentTimeMillis();
                // curTime counts 100 ms units. The elapsed milliseconds are divided by 100, so 230
                // ms deducts 2, and the 30 ms left over count towards the next tick.
                curTime -= (int) (curTimeMillis - mStartTime) / 100;
                count += (int) (curTimeMillis - mStartTime) / 100;
                mStartTime += (curTimeMillis - mStartTime) / 100 * 100;
                // updataUI is called on the Timer thread. Subtracting 10 keeps any surplus, so a
                // count of 11 leaves 1 toward the next report.
                if(count >= 10) {
                        if(null != updataUIBack) {
                                updataUIBack.updataUI(curTime);
                        }
                        count = count - 10;
                }
                // One tick can deduct several units, so the test is <= 0 rather than == 0, and
                // curTime may end below zero.
                if(curTime <= 0) {
                        timeOut();
                }
        }

        /**
         * count is reset so the next run starts its once-a-second UI rhythm afresh. The time-up
         * work is posted to handler instead of being done on the Timer thread that calls this.
         */
        private void timeOut() {
                count = 0;
                cancleTimer();
                handler.sendEmptyMessage(MSG_SHOW_TIP);
                releaseWakeLock();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
                // The intent is not read, so a null intent from a sticky restart takes the same
                // path.
                TimePieceSaveStateBean mTimepieceState = TimePieceFragmentMgr.getTimepieceState(this);
                if(null != mTimepieceState) {
                        if(mTimepieceState.state == STATE_PAUSE) {
                                int timeMinus = (int) (System.currentTimeMillis() - mTimepieceState.lastTime);
                                // Worked example: saved time 60000 and 12345 ms since lastTime
                                // give 47655; subtracting 47655 % 20 = 15 leaves 47640, and / 100
                                // gives 476 units of 100 ms. A result of zero or less leaves the
                                // timer stopped.
                                curTime = ((mTimepieceState.time - timeMinus) - (mTimepieceState.time - timeMinus) % 20) / 100;
                                if(curTime > 0) {
                                        cancleTimer();
                                        startTimer();
                                }
                        }
                }
                // START_STICKY asks the system to recreate the service after killing it, which
                // runs this restore again.
                return START_STICKY;
        }

        @Override
        public void onDestroy() {
                super.onDestroy();
                cancleTimer();
        }

        /**
         * Its methods act directly on the service's fields, so curTime survives pause for a later
         * restart.
         */
        public class OrderBinder extends Binder implements TimepieceChannel {
                @Override
                public void start(int startTime) {
                        curTime = startTime;
                        cancleTimer();
                        startTimer();
                }

                @Override
                public void pause() {
                        // curTime keeps the remaining time; a tick still running measures from now,
                        // and restart resets mStartTime through startTimer.
                        mStartTime = System.currentTimeMillis();
                        cancleTimer();
                }

                /**
                 * Resumes from curTime as pause left it; startTimer resets mStartTime.
                 */
                @Override
                public void restart() {
                        cancleTimer();
                        startTimer();
                }

                /**
                 * Same as stop: only cancels the timer, and curTime keeps its value.
                 */
                @Override
                public void over() {
                        cancleTimer();
                }

                @Override
                public void stop() {
                        cancleTimer();
                }

                @Override
                public void setUpdataUICallback(TimePieceFragment.UpdataUICallback updataUIback) {
                        updataUIBack = updataUIback;
                }
        }

        /**
         * Commands a bound client calls on OrderBinder.
         */
        public interface TimepieceChannel {
                void start(int startTime);

                void pause();

                void restart();

                void over();

                void stop();

                void setUpdataUICallback(TimePieceFragment.UpdataUICallback updataUIback);
        }

        /**
         * A partial wake lock keeps the CPU running with the screen off, so ticks continue. It is
         * created and acquired only when wakeLock is null, with no timeout, and stays held until
         * releaseWakeLock. Its tag is the class's canonical name.
         */
        private void acquireWakeLock() {
                if(wakeLock == null) {
                        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
                        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
                        if(null != wakeLock) {
                                wakeLock.acquire();
                        }
                }
        }

        /**
         * Called from cancleTimer and timeOut. Nulling the field lets the next acquireWakeLock
         * create a new lock.
         */
        private void releaseWakeLock() {
                if(null != wakeLock && wakeLock.isHeld()) {
                        wakeLock.release();
                        wakeLock = null;
                }
        }
}
