/*
 * Starts an AsyncTask on the shared THREAD_POOL_EXECUTOR so it runs alongside other tasks instead
 * of queuing behind them on the serial default executor.
 */
package org.torbevex.android.downloader.core;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

public class TaskRunner {

    @SafeVarargs
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void executeParallel(AsyncTask task, Object... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

}
