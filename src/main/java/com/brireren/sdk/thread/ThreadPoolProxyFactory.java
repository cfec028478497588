/*
 * Lazily builds one shared ThreadPoolProxy whose core and max sizes are both defaultCoreSize.
 */
package com.brireren.sdk.thread;

public class ThreadPoolProxyFactory {

    private static ThreadPoolProxy normalThreadPoolProxy;

    public static ThreadPoolProxy getNormalThreadPoolProxy() {
        // The outer check skips the lock once built; the inner one stops two first callers from
        // each making a pool.
        if (normalThreadPoolProxy == null) {
            synchronized (ThreadPoolProxyFactory.class) {
                if (normalThreadPoolProxy == null) {
                    normalThreadPoolProxy = new ThreadPoolProxy(ThreadPoolProxy.defaultCoreSize, ThreadPoolProxy.defaultCoreSize);
                }
            }
        }
        return normalThreadPoolProxy;
    }
}
