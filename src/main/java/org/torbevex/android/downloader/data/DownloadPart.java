/*
 * One byte range of a download with atomic start, size and progress counters, plus a claim lock so
 * only one caller holds the part between tryClaim and release.
 */
package org.torbevex.android.downloader.data;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadPart implements Serializable {
	private static final long serialVersionUID = 1L;
	public AtomicLong start = new AtomicLong();
	public AtomicLong downloaded = new AtomicLong();
	public AtomicLong size = new AtomicLong();
	public AtomicBoolean claimed = new AtomicBoolean();
	public AtomicBoolean active = new AtomicBoolean();
	private volatile boolean locked = false;

	@Override
	public String toString() {
		return "Part start=" + start.get() + " size=" + size.get();
	}
	
	public boolean isComplete() {
		// Needs a positive size, so a part of size 0 or of unknown size -1 is never complete.
		return size.get() > 0 && downloaded.get() >= size.get();
	}

	public synchronized boolean tryClaim() {
		boolean result = true;
		if (locked)
			result = false;
		else {
			claimed.set(true);
			locked = true;
		}
		return result;
	}
	
	public synchronized void release() {
		claimed.set(false);
		locked = false;
	}
}
