/*
 * Wraps a ThreadPoolExecutor that is built lazily from the core and maximum sizes given to the
 * constructor. Each execute, submit or remove call first makes sure the executor exists and
 * rebuilds it if it was shut down or terminated, so callers never need a separate start step.
 */
package com.brireren.sdk.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolProxy {

    /**
     * 手机核数加一
     */
    public static int defaultCoreSize = Runtime.getRuntime().availableProcessors() + 1;
    private int corePoolSize;
    private int maxPoolSize;

    private ThreadPoolExecutor mExecutor;

    //表示线程池构造函数

    public ThreadPoolProxy(int corePoolSize, int maxPoolSize) {
        /**
         * corePoolSize    : 表示核心线程数
         * maxPoolSize     : 表示总线程数
         */

        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
    }

    private void initThreadPoolExecutor() {
        // This is double-checked creation: the outer test avoids the lock in the common case, and
        // the inner test stops two threads from each building an executor. The lock is on the
        // class, so all instances share it.
        if (mExecutor == null || mExecutor.isShutdown() || mExecutor.isTerminated()) {
            synchronized (ThreadPoolProxy.class) {
                if (mExecutor == null || mExecutor.isShutdown() || mExecutor.isTerminated()) {
                    //存活的时间
                    long keepAliveTime = 60;
                    TimeUnit unit = TimeUnit.SECONDS;
                    // The queue has no capacity bound, so submitted tasks wait here once
                    // corePoolSize threads are busy.
                    BlockingQueue<Runnable> workQueue = new LinkedBlockingDeque<>();
                    ThreadFactory threadFactory = Executors.defaultThreadFactory();
                    // 任务被拒绝时直接丢弃，不抛异常
                    ThreadPoolExecutor.DiscardPolicy handler = new ThreadPoolExecutor.DiscardPolicy();

                    // Threads above the core count end after sitting idle for 60 seconds.
                    mExecutor = new ThreadPoolExecutor(
                            corePoolSize,
                            maxPoolSize,
                            keepAliveTime,
                            unit,
                            workQueue,
                            threadFactory,
                            handler
                    );
                }
            }
        }
    }

    /**
     * 执行任务
     * 
     * @param r
     */
    public void execute(Runnable r) {
        initThreadPoolExecutor();
        mExecutor.execute(r);
    }

    /**
     * 提交任务
     * 
     * @param r
     */
    public Future<?> submit(Runnable r) {
        initThreadPoolExecutor();
        // The returned Future reports when r completes and holds any exception that r throws.
        return mExecutor.submit(r);
    }

    /**
     * 移除任务
     * 
     * @param r
     */
    public void remove(Runnable r) {
        initThreadPoolExecutor();
        mExecutor.remove(r);
    }
}
