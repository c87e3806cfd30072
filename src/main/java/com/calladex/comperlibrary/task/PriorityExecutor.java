/*
 * Runs loading tasks on at most poolSize threads, with extra work waiting in an unbounded first-in
 * first-out queue, so execute does not reject tasks while the pool runs. Threads run one step
 * below normal priority and end after one idle second, core threads included.
 */
package com.calladex.comperlibrary.task;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A fixed pool of background threads for loading tasks.
 */
public class PriorityExecutor implements Executor {

    /**
     * Shared by every instance, so thread names keep counting across pools: after one pool has
     * started #1 to #3, the next pool's first thread is #4.
     */
    private static final AtomicInteger COUNT = new AtomicInteger(1);

    private final ThreadPoolExecutor mThreadPoolExecutor;

    public PriorityExecutor(int poolSize) {
        // A poolSize of 0 or less makes ThreadPoolExecutor throw IllegalArgumentException.
        mThreadPoolExecutor = new ThreadPoolExecutor(poolSize, poolSize, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "PriorityExecutor #" + COUNT.getAndIncrement());
                    thread.setPriority(Thread.NORM_PRIORITY - 1);
                    return thread;
                }
            });
        mThreadPoolExecutor.allowCoreThreadTimeOut(true);
    }

    /** True when every thread is already running a task. */
    public boolean isBusy() {
        // getActiveCount is an estimate, so the answer can lag by a task, and queued tasks do not
        // count.
        return mThreadPoolExecutor.getActiveCount() >= mThreadPoolExecutor.getCorePoolSize();
    }

    @Override
    public void execute(Runnable runnable) {
        mThreadPoolExecutor.execute(runnable);
    }
}
