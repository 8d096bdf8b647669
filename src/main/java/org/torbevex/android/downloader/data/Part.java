/*
 * Describes one byte range of a download, using atomic fields that several threads can read and
 * write. take and untake are synchronized so only one caller holds the part at a time.
 */
package org.torbevex.android.downloader.data;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class Part {
	public AtomicLong startOffset = new AtomicLong();
	public AtomicLong alreadyLoaded = new AtomicLong();
	public AtomicLong size = new AtomicLong();
	
	public AtomicBoolean inProgress = new AtomicBoolean();
	public AtomicBoolean updatingLink = new AtomicBoolean();

	private volatile boolean taken = false;
	
	@Override
	public String toString() {
		return "Part start=" + startOffset.get() + " size=" + size.get();
	}

	/**
	 * A size of 0 or -1 (unknown) never counts as completed.
	 */
	public boolean isCompleted() {
		return size.get() > 0 && alreadyLoaded.get() >= size.get();
	}

	public synchronized boolean take() {
		if (taken) return false;
		inProgress.set(true);
		return taken =true;
	}

	public synchronized void untake() {
		inProgress.set(false);
		taken = false;
	}
}
