/*
 * Wraps a delegate ListAdapter and reshapes its rows, view types, ids and items according to one
 * of three modes: normal, selection or dragging. The delegate's change events go through an inner
 * observer, which finishes a pending drag cancel and then forwards the event to the single
 * downstream observer. While dragging, positions are remapped so that the row at currentPosition
 * becomes a drop placeholder and the rows between it and the dragged row shift by one. After
 * cancelDraggingMode the remapping stays in effect until the delegate itself reports a change,
 * such as the notifyDataSetChanged in MutableArrayAdapter.onItemMoved.
 */
package org.torbevex.android.commons.views.mutablelist;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import org.torbevex.android.commons.R;

/**
 * Wraps a {@link ListAdapter} so that {@link MutableListView} can show drag and selection states.
 */
final class ListAdapterWrapper implements ListAdapter {
	// Position of the dragged item
	private int dragPosition;
	// Current position of drop view placeholder
	private int currentPosition = AdapterView.INVALID_POSITION;
	/**
	 * Minimum height given to a newly inflated drop placeholder; set by startDraggingMode.
	 */
	private int dropViewHeight;
	/**
	 * View type of the placeholder, recomputed in getViewTypeCount as twice the delegate's type
	 * count, so with one delegate type 0 is normal, 1 is selection and 2 is the placeholder; it is
	 * also returned as the placeholder's item id.
	 */
	private int DROP_LOCATION_TYPE = 0;
	private DataSetObserver mObserverWrapper;
	private DataSetObserver observer;
	private LayoutInflater inflater;
	/**
	 * True between cancelDraggingMode and the delegate's next change event, so that rows keep
	 * their dragged order until the delegate has reordered its data.
	 */
	private boolean justCancelled = false;
	private final ListAdapter adapter;
	private int mode;
	private static final int MODE_SELECTION = 2;
	private static final int MODE_NORMAL = 0;
	private static final int MODE_DRAGGING = 1;

	ListAdapterWrapper(ListAdapter adapter, Context ctx) {
		this.adapter = adapter;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mObserverWrapper = new DataSetObserver() {

			@Override
			public void onChanged() {
				// Drag state is cleared before forwarding, so the downstream observer re-reads
				// unshifted positions.
				if (justCancelled) reallyCancelDraggingMode();
				super.onChanged();
				if (observer != null) observer.onChanged();
			}

			@Override
			public void onInvalidated() {
				if (justCancelled) reallyCancelDraggingMode();
				super.onInvalidated();
				if (observer != null) observer.onInvalidated();
			}

		};
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Only one downstream observer is kept, so this clears it whatever observer is passed.
		this.observer = null;
		adapter.unregisterDataSetObserver(mObserverWrapper);

	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		this.observer = observer;
		// The inner observer is registered on the delegate in place of the caller's, so every
		// delegate change passes through the cancel check first.
		adapter.registerDataSetObserver(mObserverWrapper);
	}

	@Override
	public boolean isEmpty() {
		return adapter.isEmpty();
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public int getViewTypeCount() {
		DROP_LOCATION_TYPE = adapter.getViewTypeCount() * 2;
		return DROP_LOCATION_TYPE + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A recycled view passed for the placeholder row is returned unchanged.
		if (mode == MODE_DRAGGING && position == currentPosition)
			if (convertView == null) {
				view = inflater.inflate(R.layout.drop_place, parent, false);
				view.setMinimumHeight(dropViewHeight);
			} else view = convertView;
		else if (mode == MODE_DRAGGING || justCancelled) {
			view = wrapView(countPositionShift(position), convertView, parent);
		} else {
			view = wrapView(position, convertView, parent);
		}
		return view;
	}

	private View wrapView(int position, View convertView, ViewGroup parent) {
		// A wrapper frame is inflated when there is no recycled view or the recycled one lacks the
		// content frame; the layout depends on whether selection mode is on.
		if (convertView == null || convertView.findViewById(R.id.content) == null) {
			int resId = mode == MODE_SELECTION ? R.layout.list_item_wrapper_selection
					: R.layout.list_item_wrapper_dragging;
			convertView = inflater.inflate(resId, parent, false);

		}
		FrameLayout layout = (FrameLayout) convertView.findViewById(R.id.content);
		View toPass = null;
		// The delegate's earlier child is offered to it for reuse and is replaced only when the
		// delegate returns a different view.
		if (layout.getChildCount() > 0) {
			toPass = layout.getChildAt(0);
		}
		View res = adapter.getView(position, toPass, layout);
		if (res != toPass) {
			layout.removeAllViews();
			layout.addView(res);
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		int res;
		if (mode == MODE_DRAGGING && position == currentPosition) res = DROP_LOCATION_TYPE;
		else {
			res = adapter.getItemViewType(position);
			// Selection rows use types shifted past the delegate's own, so they never recycle
			// views of normal rows.
			if (mode == MODE_SELECTION) res += adapter.getViewTypeCount();
		}
		return res;
	}

	@Override
	public long getItemId(int position) {
		return mode == MODE_DRAGGING || justCancelled ?
				position == currentPosition ? DROP_LOCATION_TYPE : adapter.getItemId(countPositionShift(position))
				: adapter.getItemId(position);
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(mode == MODE_DRAGGING || justCancelled ? countPositionShift(position)
				: position);
	}

	/**
	 * With dragPosition 2 and currentPosition 5, p 5 maps to 2 and p 2 to 4 map to 3 to 5; with
	 * dragPosition 5 and currentPosition 2, p 2 maps to 5 and p 3 to 5 map to 2 to 4. While
	 * currentPosition is negative, every p is returned unchanged.
	 */
	private final int countPositionShift(int p) {
		if (p == currentPosition) {
			return dragPosition;
		} else if (currentPosition >= 0) {
			if (dragPosition < currentPosition) {
				if (p >= dragPosition && p <= currentPosition) {
					return p + 1;
				}
			} else {
				if (p >= currentPosition && p <= dragPosition) {
					return p - 1;
				}
			}
		}
		return p;
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public boolean isEnabled(int position) {
		return adapter.isEnabled(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return adapter.areAllItemsEnabled();
	}

	public void cancelDraggingMode() {
		justCancelled = true;
		// The mode returns to normal at once, but the position shift stays on through
		// justCancelled.
		mode = MODE_NORMAL;
		if (observer != null) observer.onChanged();
	}

	protected void reallyCancelDraggingMode() {
		currentPosition = AdapterView.INVALID_POSITION;
		justCancelled = false;
	}

	public void startDraggingMode(int dragPosition, int dropViewHeight) {
		this.dropViewHeight = dropViewHeight;
		this.dragPosition = dragPosition;
		mode = MODE_DRAGGING;
		if (observer != null) observer.onChanged();
	}

	public void startSelectionMode() {
		mode = MODE_SELECTION;
		if (observer != null) observer.onChanged();
	}

	public void cancelSelectionMode() {
		mode = MODE_NORMAL;
		if (observer != null) observer.onChanged();
	}

	public void onPositionProbablyChanged(int p) {
		// Ignored outside dragging or when the placeholder has not moved.
		if (mode != MODE_DRAGGING || p == currentPosition) return;
		if (observer != null) observer.onChanged();
		currentPosition = p;
	}

	public int getDragPosition() {
		return dragPosition;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public View getViewFromDelegate(int position) {
		// Builds a fresh wrapped row with no recycled view and no parent.
		return wrapView(position, null, null);
	}

}
