/*
 * ListView whose rows can be reordered by dragging from a zone along the right edge. A press there
 * builds a DragDialog from the row and posts a DragStarter. Later touch events move the dialog,
 * update the drop slot in the ReorderAdapter that wraps every adapter set, and auto-scroll near
 * the top and bottom. Releasing reports the move to the listener set here, and also to the adapter
 * when it implements OnItemMovedListener. Multiple-choice mode shows selection rows and blocks
 * dragging.
 */
package org.torbevex.android.commons.views.mutablelist;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.torbevex.android.commons.DimenIds;

public class MutableListView extends ListView {

  private static final int DIRECTION_DOWN = 1;
  private static final int DIRECTION_UP = 2;
  private static final int SCROLL_DELAY_MS = 50;

  /**
   * Non-null from the start of a drag until finishDrag; package-visible so that DragStarter can
   * show it.
   */
  DragDialog dragDialog;
  ReorderAdapter adapter;
  /**
   * Set as soon as the press is accepted, before the dialog is shown, so the rest of the gesture
   * skips the default ListView handling.
   */
  protected boolean dragging;
  private OnItemMovedListener itemMovedListener;
  private OnItemMovedListener adapterMovedListener;
  ////////////////////////////////////////////////////////////////////////////////////////////
  // SCROLLER                                                                               //
  ////////////////////////////////////////////////////////////////////////////////////////////    
  private AutoScroller autoScroller;
  /**
   * Height in pixels of the top and bottom bands that trigger auto-scroll; it also caps the scroll
   * step.
   */
  int scrollEdge;
  private int[] screenLocation;
  private Rect hitRect;
  private int rightZoneWidth;
  /**
   * True while the choice mode is CHOICE_MODE_MULTIPLE; it blocks starting a drag.
   */
  private boolean singleChoice;
  DragModeListener dragModeListener;

  public MutableListView(Context ctx) {
    super(ctx);
    readDimensions(ctx);
  }

  public MutableListView(Context ctx, AttributeSet arg) {
    super(ctx, arg);
    readDimensions(ctx);
  }

  public MutableListView(Context ctx, AttributeSet arg, int styleId) {
    super(ctx, arg, styleId);
    readDimensions(ctx);
  }

  private void readDimensions(Context ctx) {
    scrollEdge = ctx.getResources().getDimensionPixelSize(DimenIds.scroll_edge);
    rightZoneWidth = ctx.getResources().getDimensionPixelSize(DimenIds.mutable_right_zone_width);
  }

  public void notifyItemMoved(int fromPosition, int toPosition) {
    if (itemMovedListener != null) itemMovedListener.onItemMoved(fromPosition, toPosition);
    if (adapterMovedListener != null) adapterMovedListener.onItemMoved(fromPosition, toPosition);
  }

  public void setOnListItemMovedListener(OnItemMovedListener listener) {
    itemMovedListener = listener;
  }

  public void setDragModeChangedListener(DragModeListener listener) {
    this.dragModeListener = listener;
  }

  @Override
  public boolean onTouchEvent(MotionEvent evt) {
    boolean result;
    int position = -1;
    switch (evt.getAction()) {
      case MotionEvent.ACTION_DOWN:
        if (!dragging && !singleChoice && evt.getX() > (getRight() - rightZoneWidth)) {
          startDrag(evt);
        }
        break;

      case MotionEvent.ACTION_UP:
        if (adapter != null) {
          int dragOrigin = adapter.getDragOrigin();
          position = adapter.getDropPosition();
          finishDrag(dragOrigin, position);
          break;
        }
        // without an adapter the drag is finished like a cancel

      case MotionEvent.ACTION_CANCEL:
        // position is still -1 here, so finishDrag treats the gesture as cancelled and reports no
        // move.
        finishDrag(position, position);
        break;
    }
    // An ACTION_UP that finished a drag has already cleared dragging, so it reaches the default
    // handler; a down that started a drag is consumed here.
    if (dragging) {
      scrollWhileDragging(evt);
      dragDialog.onTouchEvent(evt);
      if (adapter != null) {
        position = pointToPosition((int) evt.getX(), (int) evt.getY());
        // pointToPosition returns -1 over gaps, and in that case the previous drop slot is kept.
        if (position >= 0) {
          adapter.setDropPosition(position);
        }
      }
      result = true;
    } else {
      result = super.onTouchEvent(evt);
    }
    return result;
  }

  /**
   * activate keeps the dragged order showing after the drop. A cancelled or same-slot drop
   * deactivates at once. A real move goes to the listeners, and if the data change is then
   * announced, AdapterObserver clears the remapping.
   */
  protected void finishDrag(int dragOrigin, int dropItem) {
    if (dragging) {
      if (adapter != null) {
        adapter.activate();
      }
      dragging = false;
      dragDialog.dismiss();
      dragDialog = null;
      if (dragOrigin == -1 || dropItem == -1) {
        if (adapter != null) {
          adapter.deactivate();
        }
      } else if (dragOrigin != dropItem) {
        notifyItemMoved(dragOrigin, dropItem);
      } else if (adapter != null) {
        adapter.deactivate();
      }
      stopAutoScroll();
      if (dragModeListener != null) {
        dragModeListener.onDragModeChanged(DragModeListener.MODE_IDLE);
      }
    }
  }

  private void startDrag(MotionEvent evt) {
    int position = pointToPosition((int) evt.getX(), (int) evt.getY());
    if (position >= 0) {
      dragDialog = createDragDialog(adapter.getWrapperView(position), (int) evt.getX(), (int) evt.getY());
      dragging = true;
      // Showing the dialog is deferred to a posted DragStarter, which runs after the current touch
      // event is handled.
      postDelayed(new DragStarter(this, position), 0L);
    }
  }

  private final void scrollWhileDragging(MotionEvent evt) {
    float y = evt.getY();
    if (y <= 0) {
      startAutoScroll(DIRECTION_UP, scrollEdge - 1);
    } else if (y >= getHeight()) {
      startAutoScroll(DIRECTION_DOWN, scrollEdge - 1);
    }
    // The bands override the edge checks above. With height 800, edge 60 and y 780, the step is
    // 780 + 60 - 800 = 40, which gives 45 px per tick; outside both bands scrolling stops.
    if ((y + scrollEdge) > getHeight()) {
      float edgeScroll = (scrollEdge - getHeight());
      startAutoScroll(DIRECTION_DOWN, y + edgeScroll);
    } else if ((y - scrollEdge) < 0) {
      float edgeScroll = scrollEdge - y;
      startAutoScroll(DIRECTION_UP, edgeScroll);
    } else {
      stopAutoScroll();
    }
  }

  private final void stopAutoScroll() {
    if (autoScroller != null) autoScroller.stop();
  }

  private final void startAutoScroll(int direction, float maxScrollStep) {
    if (autoScroller == null) {
      autoScroller = new AutoScroller(this);
    }
    // The step is set before the direction because setDirection multiplies the current base step.
    // start does nothing while scrolling is already running, so repeated calls only change the
    // speed.
    autoScroller.setMaxStep(maxScrollStep);
    autoScroller.setDirection(direction);
    autoScroller.start();
  }

  private DragDialog createDragDialog(View item, int x, int y) {
    if (hitRect == null) {
      hitRect = new Rect();
    }
    View itemView = null;
    // Finds the visible child under the touch; if none contains it, itemView ends as the last
    // child.
    for (int i = 0; i < getChildCount(); i++) {
      itemView = getChildAt(i);
      if (itemView.getVisibility() == View.VISIBLE) {
        itemView.getHitRect(hitRect);
        if (hitRect.contains(x, y)) break;
      }
    }
    DragDialog dialog = new DragDialog(getContext(), item, getWidth(), itemView.getHeight());
    if (screenLocation == null) {
      screenLocation = new int[2];
    }
    getLocationOnScreen(screenLocation);
    // With the list at screen y 100, a row top of 240 and a touch y of 260, the offset is 80.
    // updatePosition then places the window at 340, the row's screen top, and later moves keep the
    // finger's offset within the row.
    dialog.setYOffset(hitRect.top - y + screenLocation[1]);
    dialog.updatePosition(x, y);
    return dialog;
  }

  /**
   * The listener check uses the caller's adapter, not the wrapper, so an adapter such as
   * MovableArrayAdapter receives moves directly.
   */
  @Override
  public void setAdapter(ListAdapter adapter) {
    super.setAdapter(wrapAdapter(adapter));
    if (adapter instanceof OnItemMovedListener) {
      this.adapterMovedListener = (OnItemMovedListener) adapter;
    } else {
      this.adapterMovedListener = null;
    }
  }

  protected ListAdapter wrapAdapter(ListAdapter adapter) {
    this.adapter = new ReorderAdapter(adapter, getContext());
    if (getChoiceMode() == CHOICE_MODE_MULTIPLE) {
      this.adapter.showSelection();
    }
    return this.adapter;
  }

  public ReorderAdapter getWrappedAdapter() {
    return adapter;
  }

  /**
   * Only a change of mode has any effect. Entering multiple choice switches rows to the selection
   * layout and blocks drags; leaving it restores normal rows.
   */
  @Override
  public void setChoiceMode(int mode) {
    int old = getChoiceMode();
    if (old != mode) {
      if (mode == CHOICE_MODE_MULTIPLE) {
        singleChoice = true;
        if (adapter != null) adapter.showSelection();
      } else if (old == CHOICE_MODE_MULTIPLE) {
        if (adapter != null) adapter.resetState();
        singleChoice = false;
      }
      super.setChoiceMode(mode);
    }
  }

}
