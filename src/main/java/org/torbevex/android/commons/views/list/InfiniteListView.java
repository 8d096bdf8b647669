/*
 * A ListView that takes only an InfiniteListAdapter and keeps the user's click, long-click and
 * failed-item listeners itself. It installs internal listeners that treat failed rows apart from
 * data rows. onMeasure raises a flag that the adapter checks, so measuring gets loading rows
 * without loading data. start and stop pass through to the adapter's buffers, and saved state
 * holds the adapter's buffers beside the base view state.
 */
package org.torbevex.android.commons.views.list;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class InfiniteListView extends ListView {
	InfiniteListAdapter adapter;
	OnItemClickListener clickListener;
	OnItemLongClickListener longClickListener;
	FailedItemListener failedItemListener;
	private boolean measuring;

	public void setProvider(DataProvider provider, int initialPosition) {
		// Buffers load on their own threads, and initialPosition becomes the window size at the
		// adapter's first start.
		setAdapter(new InfiniteListAdapter(provider, this, initialPosition, true));
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		clickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		longClickListener = listener;
	}

	public void setOnFailedItemClickListener(FailedItemListener listener) {
		failedItemListener = listener;
	}

	public void stop() {
		if (adapter != null) {
			adapter.stop();
		}
	}

	public void start() {
		if (adapter != null) {
			adapter.start();
		}
	}

	public InfiniteListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public InfiniteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InfiniteListView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measuring = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuring = false;
	}

	public boolean isMeasuring() {
		return measuring;
	}

	void setMeasuring(boolean measuring) {
		this.measuring = measuring;
	}

	@Override
	@Deprecated
	public void setAdapter(ListAdapter adapter) {
		if (!(adapter instanceof InfiniteListAdapter)) {
			throw new IllegalArgumentException("adapter should be InfiniteNonblockingListAdapter");
		}
		if (this.adapter != null) {
			// Stops the old adapter's prefetch threads before replacing it.
			this.adapter.stop();
		}
		this.adapter = (InfiniteListAdapter) adapter;
		this.adapter.start();
		super.setAdapter(adapter);
		// Set through super because this class's own setters only store the user's listeners.
		super.setOnItemClickListener(new InfiniteItemClickListener(this));
		super.setOnItemLongClickListener(new InfiniteItemLongClickListener(this));
	}

	public void appendItems(int items) {
		appendItemsAndScroll(items, 0);
	}
	
	protected void appendItemsAndScroll(int items, int scrollTo) {
	    int isDefaultPosition = getFirstVisiblePosition();
        int itemsCount = getCount();
        View view = null;
        int listTop = 0;
        // Only a list scrolled past row 0 with children shown keeps its first row and top offset;
        // any other state restarts from row 0 with offset 0.
        if(getChildCount() > 0 && itemsCount > 0 && isDefaultPosition > 0) {
    		view = getChildAt(0);
    		listTop = view.getTop();
    		if(isDefaultPosition >= itemsCount) {
    			isDefaultPosition = itemsCount - 1;
    		}
        } else {
        	isDefaultPosition = 0;
        }
        // Moves the selection down by the inserted count so the rows already on screen stay in
        // view.
        if(getChildCount() > scrollTo) {
    		isDefaultPosition+=items;
        }
        
        adapter.appendItems(items);
        adapter.notifyDataSetChanged();
        setSelectionFromTop(isDefaultPosition + scrollTo, listTop - getPaddingTop());
	}

	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	public void retryFailed() {
		adapter.retryFailed();
		refresh();
	}
	
	public void cancel() {
		adapter.cancel();
		refresh();
	}
	
	public void invalidateData() {
		adapter.invalidate();
		refresh();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Bundle b = new Bundle();
		if (adapter != null) {
			b.putParcelable("adapter-state", adapter.saveState());
		}
		b.putParcelable("parent-state", super.onSaveInstanceState());
		
		return b;
	}

	@Override
	public void onRestoreInstanceState(Parcelable p) {
		// Expects the Bundle made by onSaveInstanceState; any other Parcelable fails the cast.
		Bundle b = (Bundle)p;
		if (adapter != null && b.containsKey("adapter-state")) {
			adapter.restoreState(b.getParcelable("adapter-state"));
		}
		super.onRestoreInstanceState(b.getParcelable("parent-state"));
	}

}
