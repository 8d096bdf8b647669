/*
 * Builds and plays a looping, scripted finger animation over a view. Each add method appends a
 * TipStep with a duration to three parallel lists: the steps, and their cumulative start and end
 * times. TipAnimationTicker then walks these lists by elapsed time. startAnimation first aligns
 * the finger overlay with the target view, so steps should be added before it is called.
 */
package org.torbevex.android.downloader.core;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.torbevex.android.downloader.views.TipAnimatorLayout;

public class TipAnimationController {

	private static final float SCALE_MIN = 1f;
	private static final float SCALE_MAX = 1.3f;
	
	View view;
	TipAnimatorLayout layout;
	/**
	 * steps, stepStarts and stepEnds always grow together and stay the same length; a null step is
	 * a plain delay.
	 */
	List<TipStep> steps = new ArrayList<TipStep>();
	List<Long> stepEnds = new ArrayList<Long>();
	List<Long> stepStarts = new ArrayList<Long>();
	private TipAnimationTicker ticker;
	int touchX;
	int touchY;

	public TipAnimationController(View view, TipAnimatorLayout layout) {
		this.view = view;
		this.layout = layout;
		ticker = new TipAnimationTicker(this);
	}
	
	/**
	 * Shows the finger at scale 1.3, shrinks it to 1.0 over 250 ms, then sends a touch down.
	 */
	public void pressTip(int x, int y) {
		addPositionScale(x, y, SCALE_MAX);
		addScaleAnimation(SCALE_MAX, SCALE_MIN, 250);
		addTouchDown(x, y);
	}
	
	/**
	 * Grows the finger back over 250 ms, hides it for 100 ms, sends a touch up, then hides it for
	 * 1 ms more.
	 */
	public void releaseTip(int x, int y) {
		addScaleAnimation(SCALE_MIN, SCALE_MAX, 250);
		addPause(100);
		addTouchUp(x, y);
		addPause(1);
	}
	
	public void addDelay(long delay) {
		addStep(delay, null);
	}

	public void addMove(float x1, float y1, float x2, float y2, long duration) {
		addStep(duration, new TipMoveStep(x1, y1, x2, y2, duration, true));
	}

	/**
	 * Read by the ticker's stop as the coordinates of its cancel event.
	 */
	public void setTouchPosition(int x, int y) {
		touchX = x;
		touchY = y;
	}

	private void addTouchDown(float x, float y) {
		addStep(1, new TipTouchStep(x, y));
	}
	
	private void addTouchUp(float x, float y) {
		addStep(1, new TouchEventSender(x, y));
	}
	
	private void addPause(long duration) {
		addStep(duration, new TipHideStep());
	}
	
	private void addPositionScale(int x, int y, float f) {
		addStep(1, new TipPositionStep(x, y, f));
	}
	
	private void addScaleAnimation(float scaleMin, float scaleMax, long duration) {
		addStep(duration, new TipScaleStep(scaleMin, scaleMax, duration));
	}

	public void startAnimation() {
		int[] viewLocation = new int[2];
		view.getLocationInWindow(viewLocation);
		int viewX = viewLocation[0];
		int viewY = viewLocation[1];
		layout.getLocationInWindow(viewLocation);
		int layoutX = viewLocation[0];
		int layoutY = viewLocation[1];
		// The view's position relative to the layout: a view at (40, 300) in a layout at (0, 100)
		// gives (40, 200).
		int offsetX = viewX - layoutX;
		int offsetY = viewY - layoutY;
		layout.setFingerOffset(offsetX, offsetY);
		ticker.start();
	}
	
	public void stopAnimation() {
		ticker.stop();
		if( layout != null ) {
			layout.hideFinger();
		}
	}
	
	private void addStep(long duration, TipStep action) {
		// Each step starts where the previous one ended: durations 1, 250 and 1 give starts 0, 1,
		// 251 and ends 1, 251, 252.
		int count = steps.size()-1;
		if( count < 0 ) {
			stepEnds.add(duration);
			stepStarts.add(0L);
		} else {
			long t = stepEnds.get(count);
			stepStarts.add( t );
			stepEnds.add(t+duration);
		}
		steps.add(action);
	}


	
	
}
