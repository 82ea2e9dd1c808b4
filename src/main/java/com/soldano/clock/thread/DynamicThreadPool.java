/*
 * Moves the core size one step at a time: execute checks the queue after handing over each task,
 * afterExecute checks it when a task ends, and both stay between minThreads and maxThreads.
 */
package com.soldano.clock.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A pool that keeps minThreads threads and adds one more, up to maxThreads, while more than
 * backlog tasks wait; the added threads are given back once the queue is empty again.
 */
class DynamicThreadPool extends ThreadPoolExecutor {
    private final int mMinThreads;
    private final int mBacklog;

    DynamicThreadPool(BlockingQueue<Runnable> queue, int minThreads, int maxThreads, int keepAliveSeconds, int backlog) {
        super(minThreads, maxThreads, keepAliveSeconds, TimeUnit.SECONDS, queue);
        mMinThreads = minThreads;
        mBacklog = backlog;
    }

    @Override
    public void execute(Runnable command) {
        super.execute(command);
        int core = getCorePoolSize();
        if (getQueue().size() > mBacklog && core < getMaximumPoolSize()) {
            // A larger core size lets the executor start a new thread for queued work; the max
            // check keeps it within maxThreads.
            setCorePoolSize(core + 1);
        }
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        int core = getCorePoolSize();
        if (getQueue().isEmpty() && core > mMinThreads) {
            // Threads above the new core size end when they next become idle.
            setCorePoolSize(core - 1);
        }
    }
}
