/*
 * Supplies tasks and receives start, stop and per-task outcome callbacks.
 */
package org.torbevex.android.downloader.utils.executor;

public interface ExecutorManager {
    Task getNextTask();

    public void onStart();

    void onStop();

	void onTaskCompleted(Task task);

	void onTaskFailed(Task task, Exception e);
}
