/*
 * Draws the sample rows of the fast-actions list with fixed values: the first row is a download of
 * 700 Mb out of 1 Gb at 70%, and every other row is a finished 26 Mb one. The paused flag, flipped
 * by pause and resume, chooses between the paused and in-progress flipper children for the first
 * row only, and each flip triggers a redraw.
 */
package org.torbevex.android.downloader.fragments.tips;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.torbevex.android.commons.views.mutablelist.MovableArrayAdapter;
import org.torbevex.android.compat.ViewFlipper;
import org.torbevex.android.downloader.R;

final class ProgressListAdapter extends MovableArrayAdapter {
	final FastActionsFragment fragment;
	
	private boolean paused;
	
	ProgressListAdapter(
			FastActionsFragment fragment,
			Context context,
			int resource,
			int textViewResourceId
		) {
		super(context, resource, textViewResourceId);
		this.fragment = fragment;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		
		View warning = row.findViewById(R.id.unresumable_warning);
		
		ViewFlipper flipper = (ViewFlipper) row.findViewById(R.id.progress_flipper);
		
		ProgressBar pending = (ProgressBar) row.findViewById(R.id.progress_pending);
		ProgressBar completed = (ProgressBar) row.findViewById(R.id.progress_completed);
		ProgressBar progress = (ProgressBar) row.findViewById(R.id.progress_in_progress);
		
		TextView percents = (TextView) row.findViewById(R.id.percents_text);
		TextView status = (TextView) row.findViewById(R.id.status_text);
		TextView text = (TextView) row.findViewById(R.id.progress_text);
		
		warning.setVisibility(View.GONE);
		
		// Every row after the first is shown as completed, using flipper child 0 with the
		// completed bar at 100.
		if (position != 0) {
			text.setText("26 Mb / 26 Mb");
			status.setText(R.string.status_completed);
			percents.setText("100%");
			completed.setProgress(100);
			flipper.setDisplayedChild(0);
		} else {
			text.setText("700 Mb / 1 Gb");
			// The pending and in-progress bars both get 70, so the first row shows the same level
			// whichever child is displayed: child 3 when paused and child 2 otherwise.
			pending.setProgress(70);
			progress.setProgress(70);
			percents.setText("70%");
			
			if (paused) {
				status.setText(R.string.status_paused);
				flipper.setDisplayedChild(3);
			} else {
				status.setText(R.string.status_in_progress);
				flipper.setDisplayedChild(2);
			}
		}
		
		return row;
	}
	
	public void pause() {
		paused = true;
		notifyDataSetChanged();
	}
	
	public void resume() {
		paused = false;
		notifyDataSetChanged();
	}
}
