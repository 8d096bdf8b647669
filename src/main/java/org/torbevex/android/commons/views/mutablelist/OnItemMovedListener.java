package org.torbevex.android.commons.views.mutablelist;

public interface OnItemMovedListener {

  /**
   * finishPosition is the row the item occupies after the move, with the rows between shifted by
   * one.
   */
  void onItemMoved(int startPosition, int finishPosition);

}
