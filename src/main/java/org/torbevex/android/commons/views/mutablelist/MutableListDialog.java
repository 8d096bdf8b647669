/*
 * Shows a view in a frameless, unfocusable, partly transparent dialog of fixed size, anchored at
 * the top left of the screen. setPosition moves the window so that its right edge sits at x and
 * its top at y plus the offset from setYOffest, and each touch on the dialog moves it the same
 * way.
 */
package org.torbevex.android.commons.views.mutablelist;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import org.torbevex.android.commons.R;

public class MutableListDialog extends Dialog {
	private int mYOffset;

	@SuppressWarnings("deprecation")
	public MutableListDialog(Context context, View view, int width, int height) {
		super(context, R.style.frameless_dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		WindowManager.LayoutParams attr = getWindow().getAttributes();
		// A non-focusable window does not take key focus, and laying out in screen makes x and y
		// count from the screen's corner.
		attr.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		attr.alpha = 0.7f;
		attr.verticalMargin = 0;
		attr.gravity = Gravity.LEFT | Gravity.TOP;
		attr.width = width;
		attr.height = height;
		getWindow().setAttributes(attr);
	}

	public void setPosition(int x, int y) {
		LayoutParams params;
		(params = getWindow().getAttributes()).y = mYOffset + y;
		// x marks the right edge: with width 200 and x 500, the window's left edge is at 300.
		params.x = x - params.width;
		getWindow().setAttributes(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		setPosition((int) event.getX(), (int) event.getY());
		return super.onTouchEvent(event);
	}

	public void setYOffest(int i) {
		mYOffset = i;
	}

}
