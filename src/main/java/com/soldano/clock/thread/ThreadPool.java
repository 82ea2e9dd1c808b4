package com.soldano.clock.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.soldano.clock.constant.CommonConstants;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A class contains several thread pools whose number of threads grows within a limited range
 * when more Runnables are submitted, in order to finish the tasks quickly.
 * Normally ,user should submit tasks to normal pool when they want to execute  a task in background.
 * However, if they want to execute a critical task
 * they can submit  task to critical pool.
 *
 */
public class ThreadPool {

    /**
     * Both pools are null until startup() runs. The run and post methods use them unchecked, so
     * calling them earlier throws NullPointerException.
     */
    private static DynamicThreadPool sDynamicCriticalPool;//保证关键任务的动态线程池
    private static DynamicThreadPool sDynamicPool;//动态线程池
    /**
     * This has one thread, so scheduled tasks run one at a time and a slow task delays the rest.
     */
    private static ScheduledThreadPoolExecutor scheduledPool = new ScheduledThreadPoolExecutor(1);

    //a UI handler for recieve task submit by a background operate
    private static Handler sUiHandler = null;
    // a single internal worker thread
    private static HandlerThread sHandlerThread = null;
    // handler posting to the internal worker thread
    private static Handler sWorkerHandler = null;

    /**
     * execute the task in a thread pool the number of threads increased automaticity in order to
     * deal more tasks at the same time if the old tasks haven't been finished.If an operate is not
     * a critical task which will block user operate directly, you should choice this method to
     * execute a task.Otherwise,use {@link #runCriticalTask(Runnable)}
     *
     * @param task
     * @see #runCriticalTask(Runnable)
     */
    public static void runOnPool(Runnable task) {
        sDynamicPool.execute(new ShowExceptionRunnable(task));
    }

    public static Executor getPoolExecutor() {
        return sDynamicPool;
    }

    /**
     * post the runnable to the UI thread
     *
     * @param r
     */
    public static void runOnUi(Runnable r) {
        // Unlike the pool and worker methods, this posts r without wrapping it in
        // ShowExceptionRunnable.
        sUiHandler.post(r);
    }

    /**
     * post a Runnable to the UI thread with a delay.
     */
    public static void postOnUiDelayed(Runnable r, int delayMillis) {
        sUiHandler.postDelayed(r, delayMillis);
    }

    /**
     * assign the task to the dynamic thread pool reserved for critical tasks.
     *
     * @param task a critical task
     */
    public static void runCriticalTask(Runnable task) {
        sDynamicCriticalPool.execute(new ShowExceptionRunnable(task));
    }

    /**
     * post the runnable to a special worker thread
     *
     * @param r runnable to be run on the worker thread
     */
    public static void runOnWorker(Runnable r) {
        sWorkerHandler.post(new ShowExceptionRunnable(r));
    }

    /**
     * an suggest method ,only use the worker handler ,you should use the other method listed out here:
     * #{@link #runOnWorker(Runnable)} or
     * #{@link #runOnPool(Runnable)}
     *
     * @param r           the runnable to be run on the worker thread
     * @param delayMillis the delay for execute the task
     * @see #runOnWorker(Runnable)
     * @see #runOnPool(Runnable)
     */
    public static void postOnWorkerDelayed(Runnable r, int delayMillis) {
        sWorkerHandler.postDelayed(new ShowExceptionRunnable(r), delayMillis);
    }

    public static Looper getWorkerLooper() {
        return sHandlerThread.getLooper();
    }

    public static Handler getWorkerHandler() {
        return sWorkerHandler;
    }


    public static ScheduledFuture<?> schedule(Runnable task, long initialDelay, long delay, TimeUnit unit) {
        // This uses a fixed rate, so run times follow initialDelay plus multiples of delay, not
        // the end of the previous run.
        return scheduledPool.scheduleAtFixedRate(new ShowExceptionRunnable(task), initialDelay, delay, unit);
    }

    /**
     * initialize thread pools,all thread or threadpool should initialized on ui thread
     */
    public static void startup() {
        // The no-arg Handler below binds to the calling thread's Looper, which is why startup()
        // must run on the UI thread.
        ThreadUtils.ensureUiThread();
        // the number of max threads as a number of hardware cores
        //我们让最小的核心保证线程数等于CPU核心数，同时扩增的线程在设置时会比核心数更多一些。但是我们做了下界检查，确保最小核心线程保持2个以上及最大线程保持4个以上
        int minKeepThread = Math.max(2, CommonConstants.CPU_CORES);
        int maxThread = Math.max(4, CommonConstants.CPU_CORES * 2);
        sDynamicPool = new DynamicThreadPool(new LinkedBlockingQueue<Runnable>(), minKeepThread, maxThread,
                0, 2);
        // From here on, AsyncTask work shares the normal pool.
        AsyncTask.setDefaultExecutor(sDynamicPool);

        minKeepThread = Math.max(2, CommonConstants.CPU_CORES);
        // There is no floor of 4 here. With 4 cores a low-memory device caps at 5 instead of 8;
        // with 1 core either branch gives 2.
        maxThread = DevicesUtils.lowPhysicalMemoryDevices()
                ? CommonConstants.CPU_CORES + 1
                : CommonConstants.CPU_CORES * 2;//2倍最大保持数
        sDynamicCriticalPool = new DynamicThreadPool(new LinkedBlockingQueue<Runnable>(),
                minKeepThread, maxThread, 0, 4);

        // This Handler posts to whichever thread called startup().
        sUiHandler = new Handler();

        sHandlerThread = new HandlerThread("internal");
        //todo 这里会不会太高了？
        sHandlerThread.setPriority(Thread.NORM_PRIORITY - 1);
        sHandlerThread.start();
        // getLooper() waits until the thread has prepared its Looper, so start() must come first.
        sWorkerHandler = new Handler(sHandlerThread.getLooper());
    }

    public static void shutdown() {
        // Only the worker thread stops; both pools and the scheduled executor keep running.
        sHandlerThread.quit();
    }
}
