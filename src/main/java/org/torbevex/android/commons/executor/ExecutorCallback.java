package org.torbevex.android.commons.executor;

public interface ExecutorCallback {

	/**
	 * should return a new task to start.
	 * 
	 * @return next task to be executed
	 */
	Task nextTask();

	void onTaskComplete(Task task);

	void onTaskStart(Task task);

	void onTaskFailed(Task task, Throwable failure);

	void onPoolStart();

	void onPoolStop();

	void onExecutorStop();

}
