/*
 * Told MODE_DRAGGING when a list drag begins and MODE_IDLE when it ends.
 */
package org.torbevex.android.commons.views.mutablelist;

public interface DragModeListener {

  int MODE_IDLE = 0;
  int MODE_DRAGGING = 1;

  void onDragModeChanged(int mode);

}
