/*
 * Wraps a ListAdapter so rows being slid are rendered inside a FastActionsViewWrapper, with action
 * panels on either side of the real item. startSlideMode marks an item id with an offset,
 * setItemOffset updates it and stopSlideMode removes it; each change can notify the stored
 * observer so the list asks getView again. Marked ids report one extra view type, so the list
 * hands recycled wrappers only to marked rows, while plain rows keep the delegate's types. Running
 * fly-back animations are tracked per id so that a new slide on the same item cancels the old one.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.HashMap;
import java.util.Map;

import org.torbevex.android.commons.R;

public class FastActionsAdapterWrapper implements ListAdapter {

	private ListAdapter mDelegate;
	/**
	 * Maps an item id to the current horizontal offset (left padding) of its wrapper; any id
	 * present here is rendered wrapped.
	 */
	private Map<Long, Integer> mSlideItemIds = new HashMap<Long, Integer>();
	/**
	 * The delegate's view type count, reused as the index of the extra wrapped type, since the
	 * delegate's own types run from 0 to count-1.
	 */
	private int mWrappedType;
	private Map<Long, FlingBackAnimation> mFlingBackAnimations = new HashMap<Long, FlingBackAnimation>();
	private Context mContext;
	/**
	 * Pixel width of the highlight zone, passed to each new wrapper as its hot position.
	 */
	private int mActiveZone;
	/**
	 * Width of the slid item, set by startSlideMode and used as the fixed width of the row and of
	 * each panel in wrappers created afterwards.
	 */
	private int mItemWidth;
	private ActionItem[] mLeftActions;
	private Bitmap[] mLeftIcons;
	private ActionItem[] mRightActions;
	private Bitmap[] mRightIcons;
	/**
	 * Only the most recently registered observer is kept, and notifyDataSetChanged fires just that
	 * one.
	 */
	private DataSetObserver mObserver;
	private int mActionTextBottomOffset;
	private float mActionMaxScaleFactor = 0.5f;

	public FastActionsAdapterWrapper(ListAdapter delegate, Context ctx) {
		mDelegate = delegate;
		mContext = ctx;
		
		mWrappedType = delegate.getViewTypeCount();
		
		mActiveZone = ctx.getResources().getDimensionPixelOffset(R.dimen.fast_action_active_zone);;
	}

	public void setActionTextBottomOffset(int actionTextBottomOffset) {
		mActionTextBottomOffset = actionTextBottomOffset;
	}
	
	public void setActionMaxScaleFactor(float actionMaxScaleFactor) {
		mActionMaxScaleFactor = actionMaxScaleFactor;
	}

	@Override
	public int getCount() {
		return mDelegate.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mDelegate.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mDelegate.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		// добавляем еще один тип для нашего контейнера
		return mWrappedType + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// если id мы обработали - говорим что это mWrappedType
		return mSlideItemIds.containsKey(getItemId(position)) ? mWrappedType : mDelegate.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == mWrappedType) {
			return wrapInFastActions(convertView, parent, position);
		} else {
			return mDelegate.getView(position, convertView, parent);
		}
	}

	private FastActionsViewWrapper wrapInFastActions(View convertView, ViewGroup parent, int position) {
		FastActionsViewWrapper wrapView;
		// A new wrapper takes the current width and menus. Later changes to these only reach
		// wrappers created after them, because recycled wrappers keep their panels.
		if(convertView == null) {
			wrapView = new FastActionsViewWrapper(mContext, mActiveZone, mItemWidth, mActionTextBottomOffset, mActionMaxScaleFactor);
			
			// The delegate builds a fresh item view. Its background is copied to the wrapper so
			// the slid row keeps the same look behind the panels.
			View realView = mDelegate.getView(position, null, parent);
			
			// Order is required: the item view is inserted at child index 1 and the right panel at
			// index 2, so the left panel must already be child 0.
			wrapView.setLeftPanelMenu(mLeftActions, mLeftIcons);
			wrapView.setListItemView(realView);
			wrapView.setRightPanelMenu(mRightActions, mRightIcons);
			
			wrapView.setBackgroundDrawable(realView.getBackground());
		} else {
			// The list recycles by view type, so a convertView here came from this wrapped type.
			// The delegate then refills the inner item view it already holds.
			wrapView = (FastActionsViewWrapper) convertView;
			wrapView.setListItemView(mDelegate.getView(position, wrapView.getListItemView(), parent));
		}
		
		long id = getItemId(position);
		// The id is present because getItemViewType chose the wrapped type for this position.
		int offset = mSlideItemIds.get(id);
		wrapView.move(offset);
		return wrapView;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mDelegate.areAllItemsEnabled();
	}

	@Override
	public boolean hasStableIds() {
		return mDelegate.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		return mDelegate.isEmpty();
	}

	@Override
	public boolean isEnabled(int position) {
		return mDelegate.isEnabled(position);
	}

	/**
	 * Besides forwarding, the observer is remembered so slide changes can trigger a refresh
	 * without going through the delegate.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mDelegate.registerDataSetObserver(observer);
		mObserver = observer;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDelegate.unregisterDataSetObserver(observer);
		// Clears the stored observer whichever observer is passed in.
		mObserver = null;
	}

	private void notifyDataSetChanged() {
		if(mObserver != null) mObserver.onChanged();
	}

	/**
	 * Marks the item with offset -itemWidth, which shifts the wrapper left by one panel so the
	 * item view itself shows. For example, a width of 480 gives padding -480, hiding the 480-pixel
	 * left panel. Any fly-back still running for this id is cancelled so it cannot overwrite the
	 * new offset.
	 */
	public void startSlideMode(long itemId, int itemWidth) {
		mSlideItemIds.put(itemId, -itemWidth);
		FlingBackAnimation prevAnim = mFlingBackAnimations.remove(itemId);
		if(prevAnim != null) prevAnim.cancel();
		mItemWidth = itemWidth;
		notifyDataSetChanged();
	}

	/**
	 * Without notifyChange the list is not refreshed, so the stored value only shows on the next
	 * getView for that row.
	 */
	public void setItemOffset(long itemId, int offset, boolean notifyChange) {
		mSlideItemIds.put(itemId, offset);
		if(notifyChange) notifyDataSetChanged();
	}

	/**
	 * Unmarking the id returns the row to the delegate's own view type on the next refresh.
	 */
	public void stopSlideMode(long itemId) {
		mSlideItemIds.remove(itemId);
		mFlingBackAnimations.remove(itemId);
		notifyDataSetChanged();
	}

	/**
	 * Menus are read only when a wrapper is created. Actions and icons are paired by index, and
	 * fillMenuPanel loops over the icons, so the actions array needs at least as many entries.
	 */
	public void setLeftMenu(ActionItem[] actions, Bitmap[] icons) {
		mLeftActions = actions;
		mLeftIcons = icons;
	}

	public void setRightMenu(ActionItem[] actions, Bitmap[] icons) {
		mRightActions = actions;
		mRightIcons = icons;
	}

	/**
	 * Called from the FlingBackAnimation constructor; a later startSlideMode for the same id
	 * cancels the registered animation.
	 */
	public void registerFlingBackAnimation(long itemId, FlingBackAnimation flingBackAnimation) {
		mFlingBackAnimations.put(itemId, flingBackAnimation);
	}

}
