/*
 * Floating, semi-transparent window that shows the dragged row, anchored top-left in screen
 * coordinates. setYOffset fixes its vertical offset, and updatePosition moves it with the finger.
 */
package org.torbevex.android.commons.views.mutablelist;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.torbevex.android.commons.MiscIds;

public class DragDialog extends Dialog {

  private int yOffset;

  public DragDialog(final Context ctx, View item, int width, int itemHeight) {
    super(ctx, MiscIds.frameless_dialog);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(item, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
    WindowManager.LayoutParams params = getWindow().getAttributes();
    // Not focusable, so key focus stays with the activity and touches outside this window reach
    // the list beneath.
    params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    params.alpha = 0.7f;
    params.verticalMargin = 0.0f;
    params.gravity = Gravity.LEFT | Gravity.TOP;

    params.width = width;
    params.height = itemHeight;

    getWindow().setAttributes(params);
  }

  public void updatePosition(int x, int y) {
    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.y = yOffset + y;
    // Puts the window's right edge at the touch x: a width of 480 and an x of 470 give a left of
    // -10.
    params.x = x - params.width;
    getWindow().setAttributes(params);
  }

  @Override
  public boolean onTouchEvent(MotionEvent evt) {
    // Moves the window to the event's coordinates before normal dialog handling.
    updatePosition((int) evt.getX(), (int) evt.getY());
    return super.onTouchEvent(evt);
  }

  public void setYOffset(int y) {
    this.yOffset = y;
  }

}
