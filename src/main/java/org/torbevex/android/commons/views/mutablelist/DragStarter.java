/*
 * Posted after a press in the drag zone: shows the prepared drag window, arms the adapter through
 * the show listener and reports MODE_DRAGGING. Does nothing once the dialog is gone.
 */
package org.torbevex.android.commons.views.mutablelist;

class DragStarter implements Runnable {

  final MutableListView view;
  final int position;

  DragStarter(MutableListView view, int position) {
    this.view = view;
    this.position = position;
  }

  @Override
  public void run() {
    if (view.dragDialog != null) {
      view.dragDialog.setOnShowListener(new DragDialogShowListener(this));
      view.dragDialog.show();
      if (view.dragModeListener != null) {
        view.dragModeListener.onDragModeChanged(DragModeListener.MODE_DRAGGING);
      }
    }
  }

}
