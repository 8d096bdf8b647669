/*
 * Holds a fixed-size window of list items starting at offset, where -1 means unpositioned. moveTo
 * repositions the window and sends a load for the new offset to a PrefetchHandler on its own
 * HandlerThread, queued for async buffers or handled on the caller's thread otherwise. Nothing
 * loads until start has created the handler, and stop ends the thread.
 */
package org.torbevex.android.commons.views.list;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Parcelable;

import java.util.Arrays;

class ItemBuffer {

	Object[] items;
	boolean async;
	int offset = -1;
	boolean failed;
	DataProvider provider;
	Handler handler;
	private HandlerThread thread;
	PrefetchListener listener;

	private ItemBuffer(int size, DataProvider provider, PrefetchListener listener, boolean async) {
		this.async = async;
		this.items = new Object[size];
		this.provider = provider;
        this.listener = listener;
	}

	public void moveTo(int newOffset, boolean retry) {
		// A retry reloads even at the same offset; otherwise moving to the current offset does
		// nothing.
		if (offset != newOffset || retry) {
			offset = newOffset;
			if (!retry || failed) { //if retry is true and prevously buffer wasn't failed don't refill it with nulls
                Arrays.fill(items, null);
            }
			if (handler != null) { // has not been stopped yet
				// Drops queued loads for older offsets so only the latest position is fetched.
				handler.removeMessages(0);
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = newOffset;
				if (async) {
					handler.sendMessage(msg);
				} else {
					handler.handleMessage(msg);
				}
			}
		}
	}

	/**
	 * Null for an unpositioned window or a position outside it; e.g. offset 20 with 10 slots
	 * answers rows 20 to 29.
	 */
	public Object get(int position) {
		if (offset < 0) {
			return null;
		}
		int index = position - offset;
		if (position < offset) {
			return null;
		}
		if (index >= items.length) {
			return null;
		}
		return items[index];
	}
	
	public int getStart() {
		return offset;
	}
	
	public int getEnd() {
		return offset + items.length - 1;
	}

	public boolean contains(int position) {
		return inRange(position, offset, items.length);
	}

	static boolean inRange(int position, int start, int length) {
		int distance = position - start;
		return distance >= 0 && distance < length;
	}

	public void stop() {
		if (handler != null) {
			// Quitting ends the thread; a load already running still finishes, but
			// PrefetchRunnable sees the null handler and discards its items.
			handler.getLooper().quit();
		}
		handler = null;
		thread = null;
	}

	public void start() {
		if (handler == null) {
			thread = new HandlerThread("PrefetchThread");
			thread.start();
			handler = new PrefetchHandler(this, thread.getLooper());
		}
	}

	public int size() {
		return items.length;
	}
	
	@Override
	public String toString() {
		return getStart() + ".." + getEnd() + ": " + Arrays.toString(items);
	}

	public void copyTo(Object[] all, int all_start) {
		System.arraycopy(items, 0, all, all_start, items.length);
	}
	
	public void copyFrom(Object[] all, int all_start) {
        //items beyond the end of all stay null
		Arrays.fill(items, null);
        // E.g. 10 slots read from index 25 of a 30-element array copy only 5.
        int howmuch = Math.min(items.length, all.length - all_start);
		System.arraycopy(all, all_start, items, 0, howmuch);
	}

	public void setStart(int offset) {
		this.offset = offset;
	}

	public static ItemBuffer create(int bufferSize, DataProvider dataProvider, PrefetchListener listener) {
		return new ItemBuffer(bufferSize, dataProvider, listener, false);
	}
	
	public static ItemBuffer createAsync(int bufferSize, DataProvider dataProvider, PrefetchListener listener) {
		return new ItemBuffer(bufferSize, dataProvider, listener, true);
	}

	public void reset() {
		this.offset = -1;
		Arrays.fill(items, null);
		failed = false;
	}

	public boolean isFailed() {
		return failed;
	}

	public void setFailed(boolean failed) {
		this.failed = failed;
	}

	public Parcelable saveState() {
		Bundle res = new Bundle();
		try {
			// A non-null item that is not Parcelable throws here, and then only the failed flag
			// and offset are saved.
			Parcelable[] parray = new Parcelable[items.length];
			for(int i = 0; i < parray.length; i ++) {
				parray[i] = (Parcelable)items[i];
			}
			res.putParcelableArray("buff", parray);
		} catch(ClassCastException e) {
			//just skip if it's not parcebale
		}
		res.putBoolean("failed", failed);
		res.putInt("absOffset", offset);
		return res;
	}

	public void restoreState(Parcelable source) {
		Bundle b = (Bundle)source;
		if(b.containsKey("buff")) {
			Parcelable[] pa = b.getParcelableArray("buff");
			System.arraycopy(pa, 0, items, 0, items.length);
		}
		failed = b.getBoolean("failed");
		offset = b.getInt("absOffset");
	}

}
