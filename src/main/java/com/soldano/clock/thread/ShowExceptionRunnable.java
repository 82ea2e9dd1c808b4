/*
 * Wraps a pool task and catches every Throwable, Errors included, logging it under the ThreadPool
 * tag instead of rethrowing.
 */
package com.soldano.clock.thread;

import android.util.Log;

/**
 * Runs a task and logs what it throws, so one failing task does not end its pool thread.
 */
class ShowExceptionRunnable implements Runnable {
    private final Runnable mTask;

    ShowExceptionRunnable(Runnable task) {
        mTask = task;
    }

    @Override
    public void run() {
        try {
            mTask.run();
        } catch (Throwable t) {
            Log.e("ThreadPool", "task failed", t);
        }
    }
}
