/*
 * Starts an AsyncTask on the shared thread pool so tasks may run in parallel; executeOnExecutor
 * needs Honeycomb or later.
 */
package org.torbevex.android.downloader.utils;

import android.os.AsyncTask;

public class HoneycombAsyncTaskHelper {

    public static <Params, Progress, Result> void executeOnThreadPool(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
