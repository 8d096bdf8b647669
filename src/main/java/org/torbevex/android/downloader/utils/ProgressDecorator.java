/*
 * Renders a LoadingItem's size and progress into list-row views. Size text comes from
 * Calculus.sizeToString for the loaded and total byte counts, shown as "loaded / total", or only
 * the loaded part when the total cannot be formatted. decorateProgress first lets getProgressBar
 * switch the ViewFlipper to the bar matching the item's state. It then chooses a determinate, full
 * or indeterminate display for that bar.
 */
package org.torbevex.android.downloader.utils;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.torbevex.android.commons.utils.Calculus;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.LoadingItem;

public class ProgressDecorator {

	/**
	 * When neither count can be formatted, the text is cleared.
	 */
	public static void decorateSize(LoadingItem loadingItem, TextView loadingSizeTextView) {
		String totalLength = Calculus.sizeToString(loadingItem.getSize(), false);
		String currLength = Calculus.sizeToString(loadingItem.getAlreadyLoaded(), true);
		if (totalLength != null && currLength != null) {
			loadingSizeTextView.setText(new StringBuilder(currLength).append(" / ").append(totalLength).toString());
		} else {
			if (currLength != null) {
				loadingSizeTextView.setText(currLength);
			} else {
				loadingSizeTextView.setText(null);
			}
		}
	}
	
	/**
	 * Uses the same formatting as decorateSize but returns the text, with an empty string where
	 * decorateSize would clear the view.
	 */
	public static String getSize(LoadingItem loadingItem) {
		String totalLength = Calculus.sizeToString(loadingItem.getSize(), false);
		String currLength = Calculus.sizeToString(loadingItem.getAlreadyLoaded(), true);
		String result = "";
		if (totalLength != null && currLength != null) {
			result = new StringBuilder(currLength).append(" / ").append(totalLength).toString();
		} else {
			if (currLength != null) {
				result = currLength;
			}
		}
		return result;
	}

	public static void decorateProgress(LoadingItem loadingItem, ViewFlipper loadingProgressFlipper, Context context) {
		ProgressBar loadingProgress = getProgressBar(loadingProgressFlipper, loadingItem, context);
		// A positive progress field on a just-in or moving item is used as the percent as-is,
		// ahead of any size arithmetic.
		if (loadingItem.progress > 0 && 
			(loadingItem.isJustIn() || loadingItem.isMoving())) {
			loadingProgress.setIndeterminate(false);
			loadingProgress.setMax(100);
			loadingProgress.setProgress(loadingItem.progress);
		} else if (loadingItem.getSize() <= 0) {
			if (loadingItem.isCompleted()) {
				loadingProgress.setIndeterminate(false);
				loadingProgress.setMax(100);
				loadingProgress.setProgress(100);
			} else if (loadingItem.isInProgress()) {
				loadingProgress.setIndeterminate(true);
			} else {
				loadingProgress.setIndeterminate(false);
				loadingProgress.setMax(100);
				loadingProgress.setProgress(100);
			}
		} else {
			loadingProgress.setIndeterminate(false);
			loadingProgress.setMax(100);
			// Failed, retrying or user-blocked items with nothing loaded show a full bar in the
			// failed style instead of an empty one. Otherwise the percent is derived from the
			// total size and the loaded bytes.
			if ((loadingItem.isFailed() || loadingItem.isRetry() || loadingItem.requireUserInteraction()) && loadingItem.getAlreadyLoaded() == 0)
				loadingProgress.setProgress(100);
			else
				loadingProgress.setProgress(Calculus.countPercent(loadingItem.getSize(), loadingItem.getAlreadyLoaded()));
		}
	}
	
	/**
	 * Maps the item's state to a child view id, checking completed, then in progress, then the
	 * failure states, and defaulting to pending. The flipper moves only when the id differs; if no
	 * child carries the id, child 0 is shown. Every child must be a ProgressBar, because the
	 * current view is cast.
	 */
	private static ProgressBar getProgressBar(ViewFlipper loadingProgressFlipper, LoadingItem loadingItem, Context context) {
		int lastProgress = loadingProgressFlipper.getCurrentView().getId();
		int currProgress = R.id.progress_pending;
		if (loadingItem.isCompleted())
			currProgress = R.id.progress_completed;
		else if (loadingItem.isInProgress())
			currProgress = R.id.progress_in_progress;
		else if (loadingItem.isFailed() || loadingItem.isRetry() || loadingItem.requireUserInteraction())
			currProgress = R.id.progress_failed;
		
		if (lastProgress != currProgress) {
			int currDisplayedChild = 0;
			for (int i = 0; i < loadingProgressFlipper.getChildCount(); i++) {
				if (loadingProgressFlipper.getChildAt(i).getId() == currProgress) {
					currDisplayedChild = i;
					break;
				}
			}
			loadingProgressFlipper.setDisplayedChild(currDisplayedChild);
		}

		ProgressBar loadingProgress = (ProgressBar)loadingProgressFlipper.getCurrentView();
		return loadingProgress;
	}
}
