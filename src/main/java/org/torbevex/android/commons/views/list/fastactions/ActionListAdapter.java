/*
 * Wraps another list adapter and shows a FastActionPanel for any row whose item id has an entry in
 * the offsets map; everything else is delegated to the wrapped adapter. The list view drives it:
 * finishAction puts a row into action mode, setOffset moves that row during the drag and the
 * slide, and removeAction restores the normal row. Each change can notify the single stored data
 * set observer so the list rebuilds its rows. Running slide animators are kept per id, so a new
 * action on the same row can cancel the old one.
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

import org.torbevex.android.commons.DimenIds;

public class ActionListAdapter implements ListAdapter {

    /**
     * Left and right menu actions and icons share indexes. They are read only when a new panel is
     * built, so later changes reach only panels built afterwards.
     */
    private FastAction[] leftItems;
    private Bitmap[] leftBitmaps;
    private FastAction[] rightItems;
    private Bitmap[] rightBitmaps;
    /**
     * View type number for action rows, one past the wrapped adapter's last type.
     */
    private int actionViewType;
    /**
     * Maps a boxed item id to that row's current left padding. The presence of a key alone makes
     * the row an action row.
     */
    private Map offsets = new HashMap();
    private Map animations = new HashMap();
    private Context context;
    private ListAdapter adapter;
    private DataSetObserver observer;
    private int activeZoneWidth;
    /**
     * Width given to panels when they are created, taken from the last finishAction call; it is
     * zero until then.
     */
    private int itemWidth;
    private int bottomOffset;
    private float maxScale = 0.5f;

    public ActionListAdapter(ListAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
        this.actionViewType = adapter.getViewTypeCount();
        this.activeZoneWidth = context.getResources()
                .getDimensionPixelOffset(DimenIds.fast_action_active_zone);
    }

    public void setBottomOffset(int offset) {
        bottomOffset = offset;
    }

    public void setMaxScale(float scale) {
        maxScale = scale;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        // Adds one type for action panels, so the list never recycles a panel into a plain row or
        // a plain row into a panel.
        return actionViewType + 1;
    }

    @Override
    public int getItemViewType(int position) {
        long id = getItemId(position);
        if (offsets.containsKey(id)) {
            return actionViewType;
        }
        return adapter.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        return viewType == actionViewType ? getActionView(convertView, parent, position)
                : adapter.getView(position, convertView, parent);
    }

    /**
     * A fresh panel must get its children in the order left panel, list item, right panel, because
     * the panel inserts them at indexes 0, 1 and 2. A recycled panel only has its inner list item
     * rebound. The offset lookup is never null here, since this path runs only for ids found in
     * offsets and the stored values are ints.
     */
    private FastActionPanel getActionView(View convertView, ViewGroup parent, int position) {
        FastActionPanel row;
        if (convertView == null) {
            row = new FastActionPanel(context, activeZoneWidth, itemWidth, bottomOffset, maxScale);
            View listItem = adapter.getView(position, null, parent);
            row.setLeftPanelItems(leftItems, leftBitmaps);
            row.setListItemView(listItem);
            row.setRightPanelItems(rightItems, rightBitmaps);
            row.setBackgroundDrawable(listItem.getBackground());
        } else {
            row = (FastActionPanel) convertView;
            row.setListItemView(adapter.getView(position, row.getListItemView(), parent));
        }

        long id = getItemId(position);
        row.setOffset((Integer) offsets.get(id));

        return row;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        this.adapter.registerDataSetObserver(observer);
        // Only the latest observer is kept, and it is the one notifyObserver calls.
        this.observer = observer;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        this.adapter.unregisterDataSetObserver(observer);
        this.observer = null;
    }

    private void notifyObserver() {
        if (observer != null) {
            observer.onChanged();
        }
    }

    /**
     * Example: a width of 480 stores offset -480, which shifts the left panel out of view so the
     * list item fills the row. Any slide still running for this id is cancelled first, so its
     * ticks cannot overwrite the new offset.
     */
    public void finishAction(long id, int width) {
        offsets.put(id, -width);
        SlideAnimator animation = (SlideAnimator) animations.remove(id);
        if (animation != null) {
            animation.cancel();
        }
        this.itemWidth = width;
        notifyObserver();
    }

    /**
     * notify is false for finger drags, where the list view moves the visible panel itself, and
     * true for animation ticks.
     */
    public void setOffset(long id, int offset, boolean notify) {
        offsets.put(id, offset);
        if (notify) {
            notifyObserver();
        }
    }

    /**
     * Dropping the offset returns the row to the wrapped adapter's view type on the next rebuild.
     */
    public void removeAction(long id) {
        offsets.remove(id);
        animations.remove(id);
        notifyObserver();
    }

    public void setLeftMenu(FastAction[] actions, Bitmap[] icons) {
        leftItems = actions;
        leftBitmaps = icons;
    }

    public void setRightMenu(FastAction[] actions, Bitmap[] icons) {
        rightItems = actions;
        rightBitmaps = icons;
    }

    public void putAnimation(long id, SlideAnimator slideAnimator) {
        animations.put(id, slideAnimator);
    }

}
