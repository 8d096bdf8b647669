/*
 * Backs InfiniteListView with three equal-sized ItemBuffer windows, previous, current and next,
 * and serves rows from them while they load. count starts at Integer.MAX_VALUE and only falls when
 * a buffer reports a short load through AdapterNotifier. getView and getItemViewType read through
 * getCachedItem: null shows a loading row, a FetchError shows an error row, and anything else is a
 * provider item. When a request reaches halfway into a neighbouring window the buffers rotate, and
 * the freed one moves on to prefetch further along. The buffers exist only after start, which
 * setAdapter calls.
 */
package org.torbevex.android.commons.views.list;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class InfiniteListAdapter extends BaseAdapter {
	private ItemBuffer prevBuffer;
    private ItemBuffer currBuffer;
    private ItemBuffer nextBuffer;
	private DataProvider provider;
	private InfiniteListView listView;
	private int loadingViewType;
	private int errorViewType;
	private boolean async;
	int count;
	private int initialPosition;
	private int maxMeasuredPosition;

	public InfiniteListAdapter(DataProvider provider, InfiniteListView listView, int initialPosition, boolean async) {
		this.async = async;
		this.provider = provider;
		this.listView = listView;
		// The two extra view types sit just past the provider's own: with 3 provider types,
		// loading is 3 and error is 4.
		loadingViewType = provider.getViewTypeCount();
		errorViewType = loadingViewType + 1;
		// An unknown length is modelled as Integer.MAX_VALUE until a short load reveals the real
		// end.
		count = Integer.MAX_VALUE;
		this.initialPosition = initialPosition;
	}

	@Override
	public int getViewTypeCount() {
		return provider.getViewTypeCount() + 2;
	}

	@Override
	public int getItemViewType(int position) {
		Object item = getCachedItem(position);
        return item == null
                ? loadingViewType
                : item instanceof FetchError
                    ? errorViewType
                    : provider.getItemViewType(item);
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
        // Looks in the three windows without rotating them, then falls back to a one-item provider
        // load on the calling thread; if that load throws, the result is null.
        Object result = null;
        if(currBuffer.contains(position)) {
            //request inside current vuffer
            result = currBuffer.get(position);
        } else if(prevBuffer.contains(position)) {
            //request inside previous buffer
            result = prevBuffer.get(position);
        } else if(nextBuffer.contains(position)) {
            //request inside next buffer
            result = nextBuffer.get(position);
        } else {
            Log.w("InfiniteListAdapter", "getItem called with position which does not fit to cached buffer");
            Log.w("InfiniteListAdapter", "This cause to call slow prefetch operation for this call");
            Log.w("InfiniteListAdapter", "this may happen when you did not fit BUFFER_SIZE, so increase it please");
            Log.w("InfiniteListAdapter", "Note that InfinteListAdapter does not support fully random access to the data. " +
                  "Only currently visible items may be accessed quickly");
            Log.w("InfiniteListAdapter", "Use it to get data in onClick, onSeected, etc. But not randomly.");
            Log.w("InfiniteListAdapter", "requested position is " + position + ". Buffer can provide starting from " + currBuffer.getStart() + " ending with " + currBuffer.getEnd());
            Object[] slow_buffer = new Object[1];
            try {
                // The returned count is ignored, so past the end the fresh slot stays null unless
                // the provider writes it.
                provider.loadRange(position, slow_buffer);
                result = slow_buffer[0];
            } catch (Exception e) {
                result = null;
            }

        }
		return result;
	}

	Object getCachedItem(int position) {
        // While measuring, every row is a loading row, and the furthest position asked for is
        // recorded so the buffers can later be sized to cover it.
        if(listView != null && listView.isMeasuring()) {
            maxMeasuredPosition = Math.max(position, maxMeasuredPosition);
            return null;
        }
        // New buffers replace the old ones and drop what they had loaded; e.g. measuring up to row
        // 40 with 20-slot buffers gives 41-slot windows, with the current one at the requested
        // row.
        if(maxMeasuredPosition > currBuffer.size()) {
            //we need to fill our buffers if we know that our list ahs at least maxMeasuredPosition + 1 elements
            //otherwise we will hit bad cases with recycling of big list beginning with small one
            initBuffers(maxMeasuredPosition + 1, position);
        }
		Object result = null;
        if(position < currBuffer.getStart()) {
            //previous buffer hit or missed.
            if(prevBuffer.contains(position)) {
                result = prevBuffer.get(position);
            }
            //now is the time to scroll buffers up or not
            if(ItemBuffer.inRange(position, prevBuffer.getStart() - prevBuffer.size() / 2, prevBuffer.size())) {
                ItemBuffer hardWareItem = nextBuffer;
                nextBuffer = currBuffer;
                currBuffer = prevBuffer;
                prevBuffer = hardWareItem;

                //these below are good cases
                if(currBuffer.getStart() > 0) {
                    prevBuffer.moveTo(currBuffer.getStart() - currBuffer.size(), false);
                }
                //these below are bullshits
                else {
                    prevBuffer.reset();
                }
            }
        } else if(position > currBuffer.getEnd()) {
            //next buffer hit or missed
            if(nextBuffer.contains(position)) {
                result = nextBuffer.get(position);
            }
            //now is the time to scroll buffers down or not
            if(ItemBuffer.inRange(position, nextBuffer.getStart() + nextBuffer.size() / 2, nextBuffer.size())) {
                ItemBuffer hardWareItem = prevBuffer;
                prevBuffer = currBuffer;
                currBuffer = nextBuffer;
                nextBuffer = hardWareItem;

                nextBuffer.moveTo(currBuffer.getEnd() + 1, false);
            }
        } else {
            //current buffer hit
            if(currBuffer.contains(position)) {
                result = currBuffer.get(position);
            }
        }
		return result;
	}

    /**
     * All three buffers share one AdapterNotifier; prev is started but left unpositioned, so it
     * loads nothing until a rotation moves it.
     */
    private void initBuffers(int bufferSize, int position) {
        PrefetchListener listener = new AdapterNotifier(this);
        if (this.async) {
            prevBuffer = ItemBuffer.createAsync(bufferSize, provider, listener);
            currBuffer = ItemBuffer.createAsync(bufferSize, provider, listener);
            nextBuffer = ItemBuffer.createAsync(bufferSize, provider, listener);
        } else {
            prevBuffer = ItemBuffer.create(bufferSize, provider, listener);
            currBuffer = ItemBuffer.create(bufferSize, provider, listener);
            nextBuffer = ItemBuffer.create(bufferSize, provider, listener);
        }
        prevBuffer.start();
        currBuffer.start();
        nextBuffer.start();
        currBuffer.moveTo(position, false);
        nextBuffer.moveTo(position + bufferSize, false);
    }

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object cached = getCachedItem(position);
		if (cached == null) {
			return getLoadingView(convertView, parent);
		} else if (cached instanceof FetchError) {
			return getErrorView((FetchError) cached, convertView, parent);
		} else {
			return getDataView(cached, convertView, parent);
		}
	}

	private View getErrorView(FetchError error, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = provider.createErrorView(parent);
		}
		provider.bindError(convertView, error.exception);
		return convertView;
	}


	private View getDataView(Object item, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = provider.createView(item, parent);
		}
		provider.bindView(convertView, item);
		return convertView;
	}

	private View getLoadingView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = provider.createLoadingView(parent);
		}
		return convertView;
	}

	public void stop() {
		if (currBuffer != null) {
			prevBuffer.stop();
			currBuffer.stop();
			nextBuffer.stop();
		}
	}

	public void start() {
		if (currBuffer == null) {
            // The first start uses initialPosition as the window size and places the current
            // window at row 0.
            initBuffers(initialPosition, 0);
		} else {
			prevBuffer.start();
			currBuffer.start();
			nextBuffer.start();
		}
	}

	public void appendItems(int items) {
		// An empty list restarts its windows at row 0 and reloads them, and count goes from 0 to
		// the appended number.
		if (count == 0) {
            prevBuffer.setStart(-1);
            currBuffer.moveTo(0, true);
            nextBuffer.moveTo(currBuffer.size(), true);
            count += items;
		} else {
            // Otherwise the windows shift past the rows inserted at the front, then each
            // positioned buffer reloads in place and keeps its items unless it had failed.
            shiftBuffers(items);
			if(prevBuffer.getStart() >= 0) {
				prevBuffer.moveTo(prevBuffer.getStart(), true);
			}
			if(currBuffer.getStart() >= 0) {
				currBuffer.moveTo(currBuffer.getStart(), true);
			}
			if(nextBuffer.getStart() >= 0) {
				nextBuffer.moveTo(nextBuffer.getStart(), true);
			}
			// An unknown length stays at Integer.MAX_VALUE, which keeps the addition from
			// overflowing.
			if (count < Integer.MAX_VALUE) {
				count += items;
			}
		}
	}

    /**
     * Moves the windows ahead by the insert count rounded up to whole buffers, then re-slices the
     * cached items so old row p becomes row p + items. E.g. 13 items, 10 slots, current at 20:
     * windows become 30, 40 and 50, prev copies from combined index 7, so old row 17 becomes row
     * 30, and next's tail is left null.
     */
    void shiftBuffers(int items) {
        int newCurrentStart = currBuffer.getStart() + (int) Math.ceil((double)items / currBuffer.size()) * currBuffer.size();
        int offsetFromNewStart = items % currBuffer.size();
        prevBuffer.setStart(newCurrentStart - currBuffer.size());
        currBuffer.setStart(newCurrentStart);
        nextBuffer.setStart(newCurrentStart + currBuffer.size());
        if(offsetFromNewStart != 0) {
            Object[] all = new Object[currBuffer.size() * 3];
            prevBuffer.copyTo(all, 0);
            currBuffer.copyTo(all, currBuffer.size());
            nextBuffer.copyTo(all, currBuffer.size() * 2);
            prevBuffer.copyFrom(all, currBuffer.size() - offsetFromNewStart);
            currBuffer.copyFrom(all, currBuffer.size() * 2 - offsetFromNewStart);
            nextBuffer.copyFrom(all, currBuffer.size() * 3 - offsetFromNewStart);
        }
    }

	/**
	 * Reloads only buffers that failed and are positioned, and resets count so a new end can be
	 * found.
	 */
	public void retryFailed() {
		count = Integer.MAX_VALUE;
		if (prevBuffer.isFailed() && prevBuffer.getStart() >= 0) {
			prevBuffer.moveTo(prevBuffer.getStart(), true);
		}
		if (currBuffer.isFailed() && currBuffer.getStart() >= 0) {
			currBuffer.moveTo(currBuffer.getStart(), true);
		}
		if (nextBuffer.isFailed() && nextBuffer.getStart() >= 0) {
			nextBuffer.moveTo(nextBuffer.getStart(), true);
		}
	}
	
	/**
	 * Marking each positioned buffer failed makes moveTo clear its items, so every row shows
	 * loading until the provider answers again.
	 */
	public void cancel() {
		count = Integer.MAX_VALUE;
		if(prevBuffer.getStart() >= 0) {
			prevBuffer.setFailed(true);
			prevBuffer.moveTo(prevBuffer.getStart(), true);
		}
		if(currBuffer.getStart() >= 0) {
			currBuffer.setFailed(true);
			currBuffer.moveTo(currBuffer.getStart(), true);
		}
		if(nextBuffer.getStart() >= 0) {
			nextBuffer.setFailed(true);
			nextBuffer.moveTo(nextBuffer.getStart(), true);
		}
	}
	
	/**
	 * Reloads every positioned buffer in place, keeping old items on screen until new data
	 * arrives, except in buffers that had failed.
	 */
	public void invalidate() {
		count = Integer.MAX_VALUE;
		if(prevBuffer.getStart() >= 0) {
			prevBuffer.moveTo(prevBuffer.getStart(), true);
		}
		if(currBuffer.getStart() >= 0) {
			currBuffer.moveTo(currBuffer.getStart(), true);
		}
		if(nextBuffer.getStart() >= 0) {
			nextBuffer.moveTo(nextBuffer.getStart(), true);
		}
	}

	public Parcelable saveState() {
		Bundle b = new Bundle();
		b.putParcelable("prev", prevBuffer.saveState());
		b.putParcelable("curr", currBuffer.saveState());
		b.putParcelable("next", nextBuffer.saveState());
		b.putInt("size", count);
		b.putInt("maxMeasuredPosition", maxMeasuredPosition);
		return b;
	}

	/**
	 * Each buffer is restored into its current size, so the buffers must already exist and be as
	 * large as when saved.
	 */
	public void restoreState(Parcelable p) {
		Bundle b = (Bundle)p;
		prevBuffer.restoreState(b.getParcelable("prev"));
		currBuffer.restoreState(b.getParcelable("curr"));
		nextBuffer.restoreState(b.getParcelable("next"));
		count = b.getInt("size");
		maxMeasuredPosition = b.getInt("maxMeasuredPosition");
	}

}
