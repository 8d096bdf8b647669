/*
 * Reacts to connection-count changes by trimming or adding part tasks on the bound ItemLoader and
 * then waking the executor. bind has to run before any change is reported, because all three
 * fields start out null.
 */
package org.torbevex.android.downloader.part;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.torbevex.android.commons.executor.ActiveTaskExecutor;
import org.torbevex.android.downloader.core.ProgressListener;

public class PartLoaderListener implements ProgressListener {
	private ItemLoader loader;
	private ActiveTaskExecutor listener;
	private ConcurrentLinkedQueue queue;

	@Override
	public void onConnectionCountChanged(int oldCount, int newCount) {
		// For equal counts the else branch adds zero tasks. Going from 2 to 5 adds tasks with
		// indexes 2, 3 and 4.
		if (oldCount > newCount) {
			this.loader.trimParts(newCount);
		} else {
			this.loader.addParts(this.queue, newCount - oldCount, oldCount);
		}
		this.listener.wakeUp();
	}

	public void bind(ItemLoader loader, ActiveTaskExecutor listener,
	    ConcurrentLinkedQueue queue) {
		this.loader = loader;
		this.listener = listener;
		this.queue = queue;
	}
}
