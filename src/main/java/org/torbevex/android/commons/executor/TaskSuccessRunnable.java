/*
 * Runs on the executor loop thread: it reports completion, then removes the task from
 * runningTasks, freeing its slot.
 */
package org.torbevex.android.commons.executor;

class TaskSuccessRunnable implements Runnable {

	final TaskRunnable taskRunnable;

	TaskSuccessRunnable(TaskRunnable taskRunnable) {
		this.taskRunnable = taskRunnable;
	}

	@Override
	public void run() {

		taskRunnable.executor.callback.onTaskComplete(taskRunnable.task);
		taskRunnable.executor.runningTasks.remove(taskRunnable.task);
	}

}
