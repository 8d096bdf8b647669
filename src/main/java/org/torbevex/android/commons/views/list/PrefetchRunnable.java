package org.torbevex.android.commons.views.list;

/**
 * Applies a finished fetch. In async mode it runs on the creating thread's looper.
 */
class PrefetchRunnable implements Runnable {

	final PrefetchHandler owner;
	final int count;
	final int position;

	PrefetchRunnable(PrefetchHandler owner, int count, int position) {
		this.owner = owner;
		this.count = count;
		this.position = position;
	}

	@Override
	public void run() {
		// actually all this logic may run at handling thread after buffer is stopped. Better check it
		if (count < owner.results.length) {
			// A short load marks the end of the data. Position 40 with 7 of 10 loaded reports a
			// count of 47.
			owner.buffer.listener.onCountKnown(position + count);
		}
		if (position == owner.buffer.offset && owner.buffer.handler != null) { // do not update unactual data or stopped buffer
			// Only the first count slots are overwritten.
			System.arraycopy(owner.results, 0, owner.buffer.items, 0, count);
			owner.buffer.listener.onBufferUpdated();
		}
	}

}
