/*
 * Changes the finger overlay's scale linearly from a start value to an end value over the step's
 * duration.
 */
package org.torbevex.android.downloader.core;

import android.view.View;

import java.util.concurrent.atomic.AtomicLong;

import org.torbevex.android.downloader.views.TipAnimatorLayout;

public class TipScaleStep implements TipStep {

	private float startScale;
	private float endScale;
	private float duration;

	public TipScaleStep(float startScale, float endScale, long duration) {
		super();
		this.startScale = startScale;
		this.endScale = endScale;
		this.duration = duration;
	}

	@Override
	public void applyStep(TipAnimatorLayout layout,
			View view, long time, AtomicLong unused) {
		// Example: 125 ms into a 250 ms step from 1.3 to 1.0 gives a scale of 1.15.
		float f = time / duration;
		layout.setFingerScale( startScale + f * (endScale - startScale) );
	}

}
