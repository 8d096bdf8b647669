/*
 * Loads one buffer's range on its prefetch thread: the current items are copied into a scratch
 * array, the provider fills it, and a PrefetchRunnable applies the result on the main thread for
 * async buffers or inline otherwise. A pending flag makes the next load wait until the main thread
 * has read the scratch array.
 */
package org.torbevex.android.commons.views.list;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PrefetchHandler extends Handler {
	final ItemBuffer buffer;
	final Object[] results;
	private final Handler mainHandler = new Handler();
	/** True while a posted finish runnable has not yet read the results array. */
	private boolean finishPending;

	public PrefetchHandler(ItemBuffer buffer, Looper looper) {
		super(looper);
		this.buffer = buffer;
		this.results = new Object[buffer.items.length];
	}

	@Override
	public void handleMessage(Message msg) {
		synchronized (results) {
			while (finishPending) {
				try {
					results.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
		System.arraycopy(buffer.items, 0, results, 0, buffer.items.length);
		int pos = msg.arg1;
		int fetchTo;
		try {
			fetchTo = buffer.provider.loadRange(pos, results);
			buffer.failed = false;
		} catch (Exception e) {
			// A failure yields a single error row, so the reported count becomes pos + 1 when the
			// buffer has more than one slot.
			results[0] = new FetchError(e);
			buffer.failed = true;
			fetchTo = 1;
		}
		final Runnable finish = new PrefetchRunnable(this, fetchTo, pos);
		if (buffer.async) {
			synchronized (results) {
				finishPending = true;
			}
			boolean posted = mainHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						finish.run();
					} finally {
						releaseResults();
					}
				}
			});
			if (!posted) {
				releaseResults();
			}
		} else {
			finish.run();
		}
	}

	private void releaseResults() {
		synchronized (results) {
			finishPending = false;
			results.notifyAll();
		}
	}
}
