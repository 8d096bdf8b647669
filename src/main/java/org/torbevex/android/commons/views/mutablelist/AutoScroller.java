/*
 * Handler that posts itself every 50 ms while started, each time shifting the list by five times
 * scrollDelta pixels from the top of its first visible child. setMaxStep caps the step at
 * scrollEdge and derives baseStep, and setDirection then signs it, so setMaxStep must come first.
 * The list is held through a weak reference.
 */
package org.torbevex.android.commons.views.mutablelist;

import android.os.Handler;

import java.lang.ref.WeakReference;

class AutoScroller extends Handler implements Runnable {

  private WeakReference listViewRef;

  private boolean stopped = true;
  private int baseStep;
  private int scrollDelta;

  public AutoScroller(MutableListView listView) {
    super();
    listViewRef = new WeakReference(listView);
  }

  @Override
  public void run() {
    if (!stopped) {
      removeCallbacks(this);
      MutableListView listView = (MutableListView) listViewRef.get();
      int smoothScrollDelta = scrollDelta * 5;
      int firstPos = listView.getFirstVisiblePosition();
      firstPos = firstPos < 0 ? 0 : firstPos > listView.getCount() ? listView.getCount() : firstPos;
      if (listView.getChildCount() > 0) {
        listView.setSelectionFromTop(firstPos, listView.getChildAt(0).getTop() - smoothScrollDelta);
      }
      postDelayed(this, 50L);
    }
  }

  void stop() {
    if (!stopped) {
      removeCallbacks(this);
      stopped = true;
    }
  }

  void start() {
    if (stopped) {
      stopped = false;
      removeCallbacks(this);
      post(this);
    }
  }

  public void setDirection(int direction) {
    switch (direction) {
      case 1: // down
        scrollDelta = baseStep * 1;
        break;
      case 2: // up
        scrollDelta = baseStep * -1;
        break;
      default:
        throw new IllegalStateException();
    }
  }

  public void setMaxStep(float scrollStep) {
    scrollStep = scrollStep > ((MutableListView) listViewRef.get()).scrollEdge
            ? ((MutableListView) listViewRef.get()).scrollEdge
            : scrollStep;
    // A step of 30 px gives baseStep 7, so each tick moves 35 px; the +1 keeps the speed above
    // zero for small steps.
    baseStep = (int) (scrollStep / 5F) + 1;
  }

}
