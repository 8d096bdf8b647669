/*
 * Shows each download as a list row bound from a cursor, and saves the new order when a row is
 * dragged. newView inflates the row layout and caches its child views in a ViewHolder stored as
 * the view's tag. bindView reads the current row into one shared LoadingItemEx, then fills the
 * name, URL, status, percent and progress views and shows or hides the warning view. The network
 * monitor and sort order are not set by the constructor, so their setters must be called before
 * rows are bound or moved. onItemMoved saves the move through LoadingItemAccess and then notifies
 * ManageItemService.
 */
package org.torbevex.android.downloader.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.torbevex.android.commons.utils.Calculus;
import org.torbevex.android.commons.views.mutablelist.OnListItemMovedListener;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.LoadingItem;
import org.torbevex.android.downloader.data.LoadingItemAccess;
import org.torbevex.android.downloader.data.LoadingItemEx;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.utils.NetworkStateMonitor;
import org.torbevex.android.downloader.utils.ProgressDecorator;
import org.torbevex.android.downloader.utils.SortOrder;

public class LoadingListAdapter extends CursorAdapter implements OnListItemMovedListener {
	
	private LayoutInflater mInflater;
	private NetworkStateMonitor mNetworkMonitor;

	private SortOrder mSortOrder;

	private LoadingItemAccess mAccess;

	/**
	 * One object is filled again for every row bound, so nothing may keep a reference to it after
	 * bindView returns.
	 */
	private LoadingItemEx mLoadingItemReuse;

	public LoadingListAdapter(Context context) {
		// The adapter starts with no cursor and does not requery on its own, so rows appear only
		// after a cursor is supplied.
		super(context, null, false /* FLAG_AUTO_REQUERY */);
		mInflater = LayoutInflater.from(context);
		mAccess = new LoadingItemAccess(context);
		mLoadingItemReuse = LoadingItemEx.newInstanceWithAllParts();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final View view = mInflater.inflate(R.layout.li_item, parent, false);
		// Caching the holder in the tag lets bindView reuse the looked-up child views instead of
		// searching the row again on each bind.
		view.setTag(new ViewHolder(context, view));
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();
		
		// Reads the cursor's current row, passing the shared reuse instance.
		LoadingItem item = LoadingItemAccess.readCursorForList(cursor, mLoadingItemReuse);
				
		holder.nameText.setText(item.getName());
		holder.urlText.setText(item.url);
		// The status text also depends on the network monitor, which is null until
		// setNetworkStateMonitor is called.
		holder.statusText.setText(item.getUIStatus(mNetworkMonitor));

		// A completed item always shows 100%; otherwise the percent is computed from the total
		// size and the loaded byte count.
		if (item.isCompleted()) {
			holder.percentsText.setText("100%");
		} else {
			holder.percentsText.setText(Calculus.stringPercent(item.getSize(), item.getAlreadyLoaded()));			
		}
		
		// The warning is shown only for items whose server does not support ranges.
		if (item.isSupportRanges()) {
			holder.unresumableWarining.setVisibility(View.GONE);
		} else {
			holder.unresumableWarining.setVisibility(View.VISIBLE);			
		}
		
		ProgressDecorator.decorateProgress(item, holder.loadingProgressFlipper, context);
		ProgressDecorator.decorateSize(item, holder.progressText);
	}

	public void setNetworkStateMonitor(NetworkStateMonitor networkStateMonitor) {
		mNetworkMonitor = networkStateMonitor;
	}

	@Override
	public void onItemMoved(int oldPosition, int newPosition) {
		// Both ids are read from the current cursor by position before the stored order is
		// changed.
		long oldId = getItemId(oldPosition);
		long newId = getItemId(newPosition);
		
		if (mSortOrder == SortOrder.ASC) {
			mAccess.reorder(oldPosition, newPosition, oldId, newId, mSortOrder);			
		} else {
			mAccess.reorder(oldPosition, newPosition, oldId, newId, mSortOrder);
		}
		// Runs only after the new order has been saved.
		ManageItemService.startHandleListReordered(mContext);
	}

	public void setSortOrder(SortOrder sortOrder) {
		this.mSortOrder = sortOrder;
	}

	private static final class ViewHolder {
		TextView nameText, urlText, statusText;
		ViewFlipper loadingProgressFlipper;
		TextView percentsText, progressText;
		View unresumableWarining;
		
		public ViewHolder(Context ctx, View view) {
			loadingProgressFlipper = (ViewFlipper) view.findViewById(R.id.progress_flipper);
			nameText = (TextView) view.findViewById(R.id.name_text);
			urlText = (TextView) view.findViewById(R.id.url_text);
			statusText = (TextView) view.findViewById(R.id.status_text);
			percentsText = (TextView) view.findViewById(R.id.percents_text);
			progressText = (TextView) view.findViewById(R.id.progress_text);
			unresumableWarining = view.findViewById(R.id.unresumable_warning);
		}
	}

}
