package com.u2.sdk.util;

/**
 * The two halves of a U2Task: doInBackground runs on the pool, onPostExecute on the main thread.
 */
public interface U2TaskCore<T> {
    T doInBackground();

    void onPostExecute(T result);
}
