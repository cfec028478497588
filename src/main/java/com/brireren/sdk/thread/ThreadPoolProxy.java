/*
 * Wraps a ThreadPoolExecutor that is built lazily on the first execute, remove or submit call, and
 * rebuilt if it is found shut down or terminated. Each public method calls initThreadPoolExecutor
 * first, so mExecutor always exists when it is used.
 */
package com.brireren.sdk.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolProxy {

    /**
     * The processor count plus one, so 9 on an eight-core device.
     */
    public static int defaultCoreSize = Runtime.getRuntime().availableProcessors() + 1;

    private int corePoolSize = Runtime.getRuntime().availableProcessors() + 1;
    /**
     * With the unbounded queue below, the executor adds threads beyond corePoolSize only when the
     * queue is full, so the pool does not grow past corePoolSize.
     */
    private int maxPoolSize = Integer.MAX_VALUE;
    private ThreadPoolExecutor mExecutor;

    /**
     * 初始化线程池
     *
     * @param corePoolSize 核心线程数
     * @param maxPoolSize  最大线程数
     */
    public ThreadPoolProxy(int corePoolSize, int maxPoolSize) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
    }

    /**
     * 初始化线程方法
     */
    private void initThreadPoolExecutor() {
        if (mExecutor == null || mExecutor.isShutdown() || mExecutor.isTerminated()) {
            // The second check inside the lock stops a thread that was waiting here from replacing
            // an executor that another thread has just built.
            synchronized (ThreadPoolProxy.class) {
                if (mExecutor == null || mExecutor.isShutdown() || mExecutor.isTerminated()) {
                    long keepAliveTime = 60;
                    TimeUnit timeUnit = TimeUnit.SECONDS;
                    BlockingQueue<Runnable> workQueue = new LinkedBlockingDeque<>();
                    ThreadFactory threadFactory = Executors.defaultThreadFactory();
                    // DiscardPolicy drops a rejected task without throwing an exception.
                    RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();
                    mExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                            keepAliveTime,
                            timeUnit,
                            workQueue,
                            threadFactory,
                            handler);
                }
            }
        }
    }

    /**
     * 执行任务
     */
    public void execute(Runnable task) {
        initThreadPoolExecutor();
        mExecutor.execute(task);
    }

    /**
     * 移除任务
     */
    public void remove(Runnable task) {
        initThreadPoolExecutor();
        mExecutor.remove(task);
    }

    /**
     * 提交任务的方法
     */
    public Future<?> submit(Runnable task) {
        initThreadPoolExecutor();
        return mExecutor.submit(task);
    }
}
