/*
 * Runs a Runnable in one of two ways. A static call either posts it to a given Handler or runs it
 * inline. A lazily made singleton runs tasks on one worker thread, one at a time, in the order
 * they are handed in.
 */
package com.pax.posdk.logging;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs listener calls on the caller's thread, and longer work on a background worker.
 */
public class ThreadUtil {
    private static ThreadUtil instance;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static synchronized ThreadUtil getInstance() {
        if (instance == null) {
            instance = new ThreadUtil();
        }
        return instance;
    }

    private ThreadUtil() {
    }

    /**
     * Posts the task to the handler when isWithThread, else runs it at once on the calling thread.
     */
    public static void execute(boolean isWithThread, Handler handler, Runnable task) {
        if (isWithThread) {
            // The handler must be non-null here; when isWithThread is false it is never read, so
            // null is accepted.
            handler.post(task);
        } else {
            task.run();
        }
    }

    /**
     * Runs the task on the background worker.
     */
    public void execute(Runnable task) {
        worker.execute(task);
    }
}
