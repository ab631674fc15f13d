/*
 * Lazily creates one shared ThreadPoolProxy using double-checked locking. The volatile field makes
 * a fully built instance visible to other threads. The lock ensures only one instance is created,
 * even when several threads make their first call at the same time.
 */
package com.brireren.sdk.thread;

/**
 * 线程池代理的工厂，普通任务共用一个线程池。
 */
public class ThreadPoolProxyFactory {
    private static volatile ThreadPoolProxy mNormalThreadPoolProxy;

    public static ThreadPoolProxy getNormalThreadPoolProxy() {
        if (mNormalThreadPoolProxy == null) {
            synchronized (ThreadPoolProxyFactory.class) {
                if (mNormalThreadPoolProxy == null) {
                    mNormalThreadPoolProxy = new ThreadPoolProxy(ThreadPoolProxy.defaultCoreSize, ThreadPoolProxy.defaultCoreSize);
                }
            }
        }
        return mNormalThreadPoolProxy;
    }
}
