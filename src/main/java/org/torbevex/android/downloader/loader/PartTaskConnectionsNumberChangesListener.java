/*
 * Reacts to a change in an item's allowed connection count by stopping or adding part subtasks on
 * the item task, then tells the executor that its task count changed. initialize must be called
 * before the first notification, because the handler dereferences all three stored references.
 */
package org.torbevex.android.downloader.loader;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.torbevex.android.commons.executor.ActiveTaskExecutor;
import org.torbevex.android.downloader.utils.ItemSyncManager;

public class PartTaskConnectionsNumberChangesListener 
		implements ItemSyncManager.ConnectionNumberChangedListener {

	// ---------------- fields -------------
	
	private ItemLoadingTask mTask;
	private ActiveTaskExecutor mTaskExecutor;
	private ConcurrentLinkedQueue<BasePartLoadingTask> mTasksQueue;
	
	
	// --------------- methods ---------------
	
	@Override
	public void handleConnectionNumberChanged(int oldValue, int newValue) {
		// A drop stops subtasks beyond newValue. An equal count takes the else branch and asks for
		// zero extra tasks. For a rise from 3 to 5, addExtraTasks gets 2 as the count and 3 as the
		// old value.
		if(oldValue > newValue) {
			mTask.stopUnwantedSubtasks(newValue);
		} else {
			mTask.addExtraTasks(mTasksQueue, newValue - oldValue, oldValue);
		}
		mTaskExecutor.notifyTasksCountChanged();
	}

	public void initialize(ItemLoadingTask task, ActiveTaskExecutor executor,
			ConcurrentLinkedQueue<BasePartLoadingTask> tasksQueue) {
		mTask = task;
		mTaskExecutor = executor;
		mTasksQueue = tasksQueue;
	}
	
}
