package com.u2.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the core's doInBackground on the thread pool and hands its result to onPostExecute on the
 * main thread. execute may be called from any thread.
 */
public class U2Task<T> {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final U2TaskCore<T> core;

    public U2Task(U2TaskCore<T> core) {
        this.core = core;
    }

    public void execute() {
        ThreadPoolManager.getInstance().addTask(() -> {
            final T result = core.doInBackground();
            mainHandler.post(() -> core.onPostExecute(result));
        });
    }
}
