/*
 * Wraps a ListAdapter to show a drag in progress without touching the data. While dragging, the
 * row at dropPosition is a placeholder and adjustPosition shifts the others, so the list looks as
 * if the item had already moved. After the drop, active keeps that mapping until deactivate. In
 * selection state, rows use the selection wrapper and a second range of view types. The single
 * outside observer is told of changes directly, and AdapterObserver relays the delegate's changes.
 */
package org.torbevex.android.commons.views.mutablelist;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import org.torbevex.android.commons.LayoutIds;
import org.torbevex.android.commons.ViewIds;

final class ReorderAdapter implements ListAdapter {
  ////////////////////////////////////////////////////////////////////////////////////////////
  // ADAPTER STATES                                                                         //
  ////////////////////////////////////////////////////////////////////////////////////////////    
  private static final int STATE_NORMAL = 0;
  private static final int STATE_DRAGGING = 1;
  private static final int STATE_SELECTED = 2;

  ////////////////////////////////////////////////////////////////////////////////////////////
  // FIELDS                                                                                 //
  ////////////////////////////////////////////////////////////////////////////////////////////
  /**
   * Wrapped adapter
   */
  private final ListAdapter delegate;
  private LayoutInflater inflater;
  private int state;

  private int dragOrigin;
  private int dropHeight;
  /**
   * -1 means there is no drop slot yet; adjustPosition then leaves positions as they are.
   */
  private int dropPosition = -1;

  /**
   * Filled in by getViewTypeCount. With 3 delegate types, types 0-2 are normal rows, 3-5 are
   * selected rows, 6 is the placeholder, and the count is 7.
   */
  private int dropViewType = STATE_NORMAL;
  /**
   * Keeps the drag mapping after the drop, between activate and deactivate.
   */
  boolean active = false;
  /**
   * Only one observer is kept: registering replaces it, and unregistering clears it whatever is
   * passed.
   */
  DataSetObserver observer;
  private DataSetObserver innerObserver;

  ReorderAdapter(ListAdapter delegate, Context ctx) {
    this.delegate = delegate;
    inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.innerObserver = new AdapterObserver(this);
  }

  // -----------------------------------------------------------------------------------------
  // MODEL IMPLEMENTATION (observer pattern)
  @Override
  public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
    this.observer = null;
    delegate.unregisterDataSetObserver(innerObserver);
  }

  @Override
  public void registerDataSetObserver(DataSetObserver dataSetObserver) {
    this.observer = dataSetObserver;
    delegate.registerDataSetObserver(innerObserver);
  }

  @Override
  public boolean isEmpty() {
    return delegate.isEmpty();
  }

  @Override
  public boolean hasStableIds() {
    return delegate.hasStableIds();
  }

  @Override
  public int getViewTypeCount() {
    return (dropViewType = delegate.getViewTypeCount() * 2) + 1;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // The placeholder has its own view type, so a recycled convertView is already a placeholder;
    // its minimum height is set only when it is inflated.
    if (state == STATE_DRAGGING && position == dropPosition) {
      if (convertView == null) {
        convertView = inflater.inflate(LayoutIds.drop_place, parent, false);
        convertView.setMinimumHeight(dropHeight);
      }
    } else {
      if (state == STATE_DRAGGING || active) {
        position = adjustPosition(position);
      }
      convertView = getWrappedItemView(position, convertView, parent);
    }
    return convertView;
  }

  private View getWrappedItemView(int position, View convertView, ViewGroup parent) {
    // A convertView without the content frame is replaced; the wrapper layout is picked from the
    // state at the time of inflation.
    if (convertView == null || convertView.findViewById(ViewIds.content) == null) {
      int layoutId = state == STATE_SELECTED
              ? LayoutIds.list_item_wrapper_selection
              : LayoutIds.list_item_wrapper_dragging;
      convertView = inflater.inflate(layoutId, parent, false);
    }
    FrameLayout contentHolder = (FrameLayout) convertView.findViewById(ViewIds.content);
    View wrapped = null;
    if (contentHolder.getChildCount() > 0) {
      wrapped = contentHolder.getChildAt(0);
    }
    View newWrapped = delegate.getView(position, wrapped, contentHolder);
    // The delegate's view is swapped in only if the delegate did not reuse the view already held.
    if (newWrapped != wrapped) {
      contentHolder.removeAllViews();
      contentHolder.addView(newWrapped);
    }
    return convertView;
  }

  @Override
  public int getItemViewType(int position) {
    int viewType;
    if (this.state == STATE_DRAGGING && position == dropPosition) {
      viewType = dropViewType;
    } else {
      viewType = delegate.getItemViewType(
              state == STATE_DRAGGING || active ? adjustPosition(position) : position);
      // Selected rows use the second range of types, matching their different wrapper layout.
      if (state == STATE_SELECTED) {
        viewType += delegate.getViewTypeCount();
      }
    }
    return viewType;
  }

  @Override
  public long getItemId(int position) {
    // While reordering, ids are remapped the same way as getItem and getView.
    return state == STATE_DRAGGING || active
            ? delegate.getItemId(adjustPosition(position))
            : delegate.getItemId(position);
  }

  @Override
  public Object getItem(int position) {
    if (state == STATE_DRAGGING || active) {
      position = adjustPosition(position);
    }
    return delegate.getItem(position);
  }

  /**
   * With origin 1 and drop 3, position 3 shows item 1, 1 shows 2 and 2 shows 3, giving [0, 2, 3,
   * 1, 4]. With origin 3 and drop 1 the shift runs the other way, giving [0, 3, 1, 2, 4].
   */
  private final int adjustPosition(int position) {
    if (position == dropPosition) {
      position = dragOrigin;
    } else if (dropPosition >= 0) {
      if (dragOrigin < dropPosition) {
        if (position >= dragOrigin && position <= dropPosition) {
          position++;
        }
      } else if (position >= dropPosition && position <= dragOrigin) {
        position--;
      }
    }
    return position;
  }

  @Override
  public int getCount() {
    // The count is unchanged because the placeholder takes the dragged row's slot.
    return delegate.getCount();
  }

  @Override
  public boolean isEnabled(int position) {
    return delegate.isEnabled(position);
  }

  @Override
  public boolean areAllItemsEnabled() {
    return delegate.areAllItemsEnabled();
  }

  // -----------------------------------------------------------------------------------------
  // STATE CONTROL

  public void activate() {
    // Leaves dragging state but keeps the mapping, and calls the list's observer directly so that
    // AdapterObserver does not deactivate it.
    this.active = true;
    this.state = STATE_NORMAL;
    if (observer != null) observer.onChanged();
  }

  protected void deactivate() {
    // Sends no notification; the next layout shows the delegate's own order.
    this.dropPosition = -1;
    this.active = false;
  }

  public void startDragging(int position, int height) {
    dropHeight = height;
    dragOrigin = position;
    state = STATE_DRAGGING;
    if (observer != null) observer.onChanged();
  }

  public void showSelection() {
    state = STATE_SELECTED;
    if (observer != null) observer.onChanged();
  }

  public void resetState() {
    state = STATE_NORMAL;
    if (observer != null) observer.onChanged();
  }

  public void setDropPosition(int position) {
    // Only a new slot during dragging refreshes the list. The value is stored right after the
    // notice, before the layout that the notice requests runs.
    if (state == STATE_DRAGGING && position != dropPosition) {
      if (observer != null) observer.onChanged();
      dropPosition = position;
    }
  }

  // -----------------------------------------------------------------------------------------
  // GETTERS    

  public int getDragOrigin() {
    return dragOrigin;
  }

  public int getDropPosition() {
    return dropPosition;
  }

  public View getWrapperView(int position) {
    // With a null convertView and parent, a fresh wrapper is always inflated, and the delegate is
    // asked for a view with nothing to reuse.
    return getWrappedItemView(position, null, null);
  }

}
