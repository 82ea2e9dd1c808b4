/*
 * Calls android.os.AsyncTask by its full name, since inside this class the simple name means this
 * class.
 */
package com.soldano.clock.thread;

import java.util.concurrent.Executor;

/**
 * Hands the platform's AsyncTask work to the given executor.
 */
public class AsyncTask {
    public static void setDefaultExecutor(Executor executor) {
        android.os.AsyncTask.setDefaultExecutor(executor);
    }
}
