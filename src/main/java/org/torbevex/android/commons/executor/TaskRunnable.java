/*
 * Runs one task on a pool thread and queues its success or failure as a pending action. It then
 * notifies the executor's monitor, so a waiting loop wakes up and drains that action.
 */
package org.torbevex.android.commons.executor;

class TaskRunnable implements Runnable {
	final ActiveTaskExecutor executor;

	final Task task;

	TaskRunnable(ActiveTaskExecutor executor, Task task) {
		this.executor = executor;
		this.task = task;
	}

	@Override
	public void run() {
		try {
			task.execute();
			executor.pendingActions.add(new TaskSuccessRunnable(this));
		} catch (Throwable e) {
			executor.pendingActions.add(new TaskFailureRunnable(this, e));
		}
		synchronized (executor) {
			executor.notifyAll();
		}
	}
}
