package org.torbevex.android.commons.executor;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * runs tasks supplied by {@link ExecutorCallback} with limited parallelism.
 * 
 */
public class ActiveTaskExecutor {

	private static final String TAG = "ActiveTaskExecutor";

	private static final boolean DEBUG = false;

	final ExecutorCallback callback;

	List runningTasks;
	private ThreadPoolExecutor executor;

	// will be executed inside an executor loop to tell executor was some state change
	ConcurrentLinkedQueue pendingActions = new ConcurrentLinkedQueue();

	private volatile int poolSize;

	private static final int DEFAULT_POOL_SIZE = 1;

	private static final Runnable NO_ACTION = new Runnable() {
		public void run() {
		}
	};

	private final Handler handler;
	private boolean stopping;
	private boolean started;

	public ActiveTaskExecutor(ExecutorCallback callback, String handlerName) {
		this.callback = callback;

		HandlerThread thread = new HandlerThread(handlerName);
		thread.start();
		handler = new ExecutorHandler(this, thread.getLooper());
	}

	public synchronized void wakeUp() {
		// queued as an action, so a wake-up that comes while nextTask runs is not lost
		pendingActions.add(NO_ACTION);
		notifyAll();
	}

	public void setPoolSize(int newSize) {
		this.poolSize = newSize;
		handler.removeCallbacksAndMessages(null);
		handler.sendEmptyMessage(1);
		wakeUp();
	}

	protected void runLoop() {
		try {
			Log.d(TAG, "main loop begin");
			processTasks();
			Log.d(TAG, "main loop end");
		} catch (InterruptedException e) {
			Log.d(TAG, "main loop was interrupted", e);
			// do nothing. just exit
		} finally {
			cleanup();
		}
	}

	private void processTasks() throws InterruptedException {

		for (;;) {
			drainActions();
			adjustPoolSize();
			if (hasCapacity() || stopping) {
				Task task = stopping ? null : callback.nextTask();
				if (task != null) {
					startPool();
					callback.onTaskStart(task);
					runningTasks.add(task);
					executor.execute(createRunnable(task));
					continue;
				} else {
					// no more tasks.
					// lock this to ensure nobody can interrupt state changing transaction.
					synchronized (this) {
						if (isIdle() && pendingActions.isEmpty()) {
							// break out of fetch loop - we're going to stop
							return;
						}
					}
				}
			}

			synchronized (this) {
				// if we don't have capacity - lets wait for finish or pending action
				if (pendingActions.isEmpty()) {
					wait();
				}
			}
		}
	}

	private void adjustPoolSize() {
		if (executor == null || poolSize == executor.getMaximumPoolSize()) {
			return;
		}

		if (poolSize < executor.getMaximumPoolSize()) {
			synchronized (this) {
				int numberOfSlots = runningTasks.size();
				int numberOfSlotsToFree = numberOfSlots - poolSize;
				for (int i = 0; i < numberOfSlotsToFree; i++) {
					Task t = (Task) runningTasks.get(numberOfSlots - 1 - i);
					t.cancel();
				}
			}
			// must set corePoolSize first
			executor.setCorePoolSize(poolSize);
			executor.setMaximumPoolSize(poolSize);
		} else {
			// must set maximumPoolSize first
			executor.setMaximumPoolSize(poolSize);
			executor.setCorePoolSize(poolSize);
		}
	}

	private void cleanup() {
		if (started) {
			callback.onPoolStop();
			executor.shutdown();
			executor = null;
		}
		started = false;
		synchronized (callback) {
			if (!handler.hasMessages(1))
				callback.onExecutorStop();
		}
	}

	private void startPool() {
		if (!started) {
			executor = new ThreadPoolExecutor(poolSize, poolSize, 500, TimeUnit.MILLISECONDS, new ArrayBlockingQueue(15));
			// stop() iterates it on the main thread while the loop thread adds and removes
			runningTasks = new CopyOnWriteArrayList();
			callback.onPoolStart();
			started = true;
		}
	}

	private void drainActions() {
		while (!pendingActions.isEmpty()) {
			((Runnable) pendingActions.remove()).run();
		}
	}

	private Runnable createRunnable(Task task) {
		return new TaskRunnable(this, task);
	}

	private boolean isIdle() {
		return runningTasks == null ? true : runningTasks.isEmpty();
	}

	private boolean hasCapacity() {
		return executor == null || runningTasks.size() < executor.getMaximumPoolSize();
	}

	/**
	 * should be called on main thread to free allocated resources
	 */
	public void stop() {
		stopping = true;
		synchronized (this) {
			if (runningTasks != null)
			for (Iterator it = runningTasks.iterator(); it.hasNext();) {
				Task t = (Task) it.next();
				t.cancel();
			}
		}
		handler.getLooper().quit();
	}

}
