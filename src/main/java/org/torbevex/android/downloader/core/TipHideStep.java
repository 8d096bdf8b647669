/*
 * Hides the finger overlay on every tick of its step, ignoring the time and the touch-down holder.
 */
package org.torbevex.android.downloader.core;

import android.view.View;

import java.util.concurrent.atomic.AtomicLong;

import org.torbevex.android.downloader.views.TipAnimatorLayout;

public class TipHideStep implements TipStep {

	@Override
	public void applyStep(TipAnimatorLayout layout,
			View view, long time, AtomicLong unused) {
		layout.hideFinger();
	}

}
