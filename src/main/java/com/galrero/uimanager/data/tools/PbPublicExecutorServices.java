/*
 * Holds lazily created, process-wide executors: a five-thread pool for general tasks and a
 * single-thread scheduler for delayed and repeating timer tasks. The creating methods are static
 * synchronized, so concurrent first calls create only one instance of each. NameTreadFactory
 * numbers and logs the threads it creates, and MyIgnorePolicy logs rejected tasks.
 */
package com.galrero.uimanager.data.tools;

import com.galrero.commutils.fileutils.PbLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PbPublicExecutorServices {

    public static final int THREADS = 5;

    public static ExecutorService pubExecutor;

    public static ScheduledExecutorService timerExecutor;
    public static final String TAG = "PbPublicExecutorServices";
    /**
     * 获取公共任务的 ExecutorService 实例
     * 统一由该服务来提交任务
     *
     * @return ExecutorService
     */
    public static synchronized ExecutorService getPubService() {
        // Created on the first call and reused afterwards. Nothing here shuts it down, so every
        // caller shares the same five threads.
        if (pubExecutor == null) {
            pubExecutor = Executors.newFixedThreadPool(THREADS);
        }
        return pubExecutor;

    }

    public static class NameTreadFactory implements ThreadFactory {
        /**
         * Starts at 1, so threads are named "public thread-1", "public thread-2" and so on. The
         * atomic counter keeps names unique when threads are created concurrently.
         */
        public final AtomicInteger threadCount = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "public thread-"+threadCount.getAndIncrement());
            PbLog.d(TAG, thread.getName()+" has been created");
            return thread;
        }
    }

    public static class MyIgnorePolicy implements RejectedExecutionHandler {

        private void logRejected(Runnable r, ThreadPoolExecutor e) {
            PbLog.e(TAG, r.toString() + " rejected.");
            PbLog.e(TAG, "completedTaskCount" + e.getCompletedTaskCount());
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            logRejected(r, e);
        }

    }

    public static synchronized ScheduledFuture delayTimerTask(Runnable runnable, long delayMillis) {
        // The scheduler has one core thread, so delayed and periodic tasks run one at a time and a
        // long task delays those due after it.
        if (timerExecutor == null) {
            timerExecutor = new ScheduledThreadPoolExecutor(1);
        }
        return timerExecutor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static synchronized ScheduledFuture delayTimerTask(Callable callable, long delayMillis) {
        if (timerExecutor == null) {
            timerExecutor = new ScheduledThreadPoolExecutor(1);
        }
        return timerExecutor.schedule(callable, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static synchronized ScheduledFuture scheduleTimerTask(Runnable runnable, long initialDelay, long delay) {
        if (timerExecutor == null) {
            timerExecutor = new ScheduledThreadPoolExecutor(1);
        }
        // delay is the period in milliseconds, measured from start to start. If a run takes longer
        // than the period, the next run starts late instead of overlapping.
        return timerExecutor.scheduleAtFixedRate(runnable, initialDelay, delay, TimeUnit.MILLISECONDS);
    }

    public static void cancelFutureTask(ScheduledFuture scheduleFuture) {
        // Futures that are already done or cancelled are skipped. cancel(true) also interrupts the
        // task if it is running.
        if (scheduleFuture != null && !scheduleFuture.isDone()) {
            scheduleFuture.cancel(true);
        }
    }

}
