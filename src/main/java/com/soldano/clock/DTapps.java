/*
 * Sets up process-wide state once per process, in this order: stores the instance for static
 * access, records the processor count in CommonConstants, then starts ThreadPool.
 */
package com.soldano.clock;

import android.app.Application;

import com.soldano.clock.constant.CommonConstants;
import com.soldano.clock.thread.ThreadPool;

/**
 * The application: keeps its instance for code without a context and starts the thread pools
 * on the main thread before any screen runs work on them.
 */
public class DTapps extends Application {
    private static DTapps sInstance;

    public static DTapps getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Written before ThreadPool.startup runs, so any code that reads CPU_CORES from there sees
        // the real count.
        CommonConstants.CPU_CORES = Runtime.getRuntime().availableProcessors();
        ThreadPool.startup();
    }
}
