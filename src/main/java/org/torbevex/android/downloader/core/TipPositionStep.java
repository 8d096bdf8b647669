/*
 * Puts the finger overlay at a fixed point and scale and makes it visible, the same way on every
 * tick of its step.
 */
package org.torbevex.android.downloader.core;

import android.view.View;

import java.util.concurrent.atomic.AtomicLong;

import org.torbevex.android.downloader.views.TipAnimatorLayout;

public class TipPositionStep implements TipStep {

	private int x,y;
	private float scale;

	public TipPositionStep(int x, int y, float scale) {
		super();
		this.x = x;
		this.y = y;
		this.scale = scale;
	}

	@Override
	public void applyStep(TipAnimatorLayout layout,
			View view, long time, AtomicLong unused) {
		layout.setFingerPosition(x, y);
		layout.setFingerScale(scale);
		layout.showFinger();
	}

}
