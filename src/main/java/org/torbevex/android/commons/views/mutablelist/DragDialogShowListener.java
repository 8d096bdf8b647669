/*
 * Once the drag window shows, puts the list's ReorderAdapter into dragging state for the pressed
 * row, sizes the placeholder by the first child's height, and puts the drop slot at that row.
 */
package org.torbevex.android.commons.views.mutablelist;

import android.content.DialogInterface;

class DragDialogShowListener implements DialogInterface.OnShowListener {

  final DragStarter starter;

  DragDialogShowListener(DragStarter starter) {
    this.starter = starter;
  }

  @Override
  public void onShow(DialogInterface dialogInterface) {
    if (starter.view.adapter != null) {
      starter.view.adapter.startDragging(starter.position, starter.view.getChildAt(0).getHeight());
      starter.view.adapter.setDropPosition(starter.position);
    }
  }

}
