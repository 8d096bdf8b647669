/*
 * Static helpers that show a download's size text and progress bar in a list row. updateProgress
 * first picks which ProgressBar the row's ViewFlipper displays, based on the state: completed, in
 * progress, failed, or pending. It then sets that bar as determinate, indeterminate or full from
 * the item's byte counters.
 */
package org.torbevex.android.downloader.core;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.torbevex.android.commons.util.Formatter;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.DownloadInfo;

public class DownloadItemViews {

	/**
	 * Shows "current / total" when both sizes format to text, only the current size when the total
	 * does not, and clears the text otherwise.
	 */
	public static void bindSizeText(DownloadInfo di, TextView sizeText) {
		String total = Formatter.formatSize(di.getResumeOffset(), false);
		String current = Formatter.formatSize(di.alreadyLoaded, true);
		if( total != null && current != null ) {
			sizeText.setText(current + " / " + total);
		} else if( current != null ) {
			sizeText.setText(current);
		} else {
			sizeText.setText(null);
		}
	}

	/**
	 * Follows the same rules as bindSizeText but returns the text, using an empty string where
	 * bindSizeText sets null.
	 */
	public static String formatSizeText(DownloadInfo di) {
		String total = Formatter.formatSize(di.getResumeOffset(), false);
		String current = Formatter.formatSize(di.alreadyLoaded, true);
		String info;
		if( total != null && current != null ) {
			info = current + " / " + total;	
		} else if( current != null ) {
			info = current;
		} else {
			info = "";
		}
		return info;
	}

	public static void updateProgress(DownloadInfo di, ViewFlipper flipper, Context context) {
		ProgressBar bar = selectProgressBar(flipper, di, context);
		// While the item is just in or moving, allocatedBytes is applied directly as a value out
		// of 100.
		if( di.allocatedBytes > 0 && (di.isJustIn() || di.isMoving()) ) {
			bar.setIndeterminate(false);
			bar.setMax(100);
			bar.setProgress((int)di.allocatedBytes);
		} else if( di.getResumeOffset() <= 0 ) {
			if( di.isCompleted() ) {
				bar.setIndeterminate(false);
				bar.setMax(100);
				bar.setProgress(100);
			} else if( di.isInProgress() ) {
				bar.setIndeterminate(true);
			} else {
				bar.setIndeterminate(false);
				bar.setMax(100);
				bar.setProgress(100);				
			}
		} else {
			bar.setIndeterminate(false);
			bar.setMax(100);
			// Failed, retrying or waiting-for-user items with alreadyLoaded of 0 show 100; all
			// others show Formatter.percent of getResumeOffset and alreadyLoaded.
			bar.setProgress( ((di.isFailed() || di.isRetrying() || di.isRequireUserInteraction()) && di.alreadyLoaded == 0) ? 100
					: Formatter.percent(di.getResumeOffset(), di.alreadyLoaded) );
		}		
	}
	
	// PROGRESS VIEW SWITCHING

	private static ProgressBar selectProgressBar(ViewFlipper progressFlipper, DownloadInfo item, Context context) {
		int currentId = progressFlipper.getCurrentView().getId();
		int progressId;
		if (item.isCompleted()) {
			progressId = R.id.progress_completed;
		} else if (item.isInProgress()) {
			progressId = R.id.progress_in_progress;
		} else if (item.isFailed() || item.isRetrying() || item.isRequireUserInteraction()) {
			progressId = R.id.progress_failed;
		} else {
			progressId = R.id.progress_pending;
		}
		// Children are searched by id only when the wanted bar isn't already displayed.
		if( currentId != progressId ) {
			int index = 0;
	        while( index < progressFlipper.getChildCount() ) {
	            if (progressFlipper.getChildAt(index).getId() == progressId ) {
	                break;
	            }
	            index++;
	        }
	        progressFlipper.setDisplayedChild(index);			
		}
		// Each flipper child is expected to be a ProgressBar for this cast to succeed.
		return (ProgressBar) progressFlipper.getCurrentView();
	}
	
}
