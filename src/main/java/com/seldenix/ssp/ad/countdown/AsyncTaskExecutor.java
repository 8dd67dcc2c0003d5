/*
 * Runs submitted FutureTasks on one static thread pool that every caller shares. The pool keeps
 * cpuCount+1 core threads and grows to cpuCount*2+1 threads. For example, 4 processors give 5 core
 * threads and at most 9.
 */
package com.seldenix.ssp.ad.countdown;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncTaskExecutor {
    private static final int cpuCount=Runtime.getRuntime().availableProcessors();
    private static final int corePoolSize=cpuCount+1;
    private static final int maximumPoolSize=cpuCount*2+1;
    private static final BlockingQueue<Runnable> workQueue=new LinkedBlockingQueue<Runnable>(128);
    private static final ThreadFactory threadFactory=new ThreadFactory() {
        private final AtomicInteger threadNumber=new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable,"AsyncTask #"+threadNumber.getAndIncrement());
        }
    };
    /**
     * ThreadPoolExecutor adds threads beyond the core count only once the 128-slot queue is full.
     * Those extra threads exit after one idle second. When both the queue and the maximum thread
     * count are full, submit throws RejectedExecutionException.
     */
    private static final ThreadPoolExecutor executor=new ThreadPoolExecutor(corePoolSize,maximumPoolSize,1L,TimeUnit.SECONDS,workQueue,threadFactory);
    public static void execute(FutureTask task) {
        // The result or exception ends up in the given FutureTask, so callers read it through that
        // task's get. The Future that submit returns is discarded.
        executor.submit(task);
    }

}
