/*
 * Runs on the executor loop thread when pending actions are drained: it reports the failure to the
 * callback, then removes the task from runningTasks, freeing its slot.
 */
package org.torbevex.android.commons.executor;

class TaskFailureRunnable implements Runnable {

	final TaskRunnable taskRunnable;
	final Throwable error;

	TaskFailureRunnable(TaskRunnable taskRunnable, Throwable error) {
		this.taskRunnable = taskRunnable;
		this.error = error;
	}

	@Override
	public void run() {
		taskRunnable.executor.callback.onTaskFailed(taskRunnable.task, error);
		taskRunnable.executor.runningTasks.remove(taskRunnable.task);
	}
}
