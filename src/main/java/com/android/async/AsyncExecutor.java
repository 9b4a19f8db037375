/*
 * Hands Runnables, such as Request objects, to a fixed-size thread pool so their blocking work
 * runs off the caller's thread.
 */
package com.android.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on a fixed pool of background threads.
 */
public final class AsyncExecutor {

    private final ExecutorService pool;

    public AsyncExecutor(int threads) {
        pool = Executors.newFixedThreadPool(threads);
    }

    public void execute(Runnable request) {
        pool.execute(request);
    }
}
