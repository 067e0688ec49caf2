/*
 * Holds one cached thread pool behind a static instance. addTask hands each task to it; the pool
 * reuses idle threads and makes new ones when all are busy.
 */
package com.u2.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for the SDK's background work.
 */
public class ThreadPoolManager {
    private static final ThreadPoolManager instance = new ThreadPoolManager();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        // Threads are daemons and all share the name u2sdk-pool.
        Thread t = new Thread(r, "u2sdk-pool");
        t.setDaemon(true);
        return t;
    });

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
