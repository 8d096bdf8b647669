/*
 * Fills three sample download rows with fixed states: one plain row, one with an indeterminate bar
 * and only a size of 30 Mb, and one at 85 of 100 Mb. Each row is found by its own id, and its
 * inner views are looked up inside it, so every example must contain progress_flipper and the
 * other named children it uses.
 */
package org.torbevex.android.downloader.fragments.tips;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.torbevex.android.downloader.R;

public class ProgressExamplesFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				getArguments().getInt("layoutId"),
				container,
				false
		);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		View example = view.findViewById(R.id.load_example_everything_ok);
		
		example.findViewById(R.id.unresumable_warning).setVisibility(View.GONE);
		
		ViewFlipper flipper = (ViewFlipper) example.findViewById(R.id.progress_flipper);
		// Child 2 of progress_flipper is the same child ProgressListAdapter shows for a row that
		// is running and not paused.
		flipper.setDisplayedChild(2);
		
		example = view.findViewById(R.id.load_example_no_size);
		
		example.findViewById(R.id.unresumable_warning).setVisibility(View.GONE);
		
		ProgressBar bar = (ProgressBar) example.findViewById(R.id.progress_in_progress);
		bar.setIndeterminate(true);
		
		flipper = (ViewFlipper) example.findViewById(R.id.progress_flipper);
		flipper.setDisplayedChild(2);
		
		TextView text = (TextView) example.findViewById(R.id.progress_text);
		text.setText("30 Mb");
		
		// This third example is the only one whose unresumable warning stays visible.
		example = view.findViewById(R.id.load_example_resume_unsupported);
		
		flipper = (ViewFlipper) example.findViewById(R.id.progress_flipper);
		flipper.setDisplayedChild(2);
		
		bar = (ProgressBar) example.findViewById(R.id.progress_in_progress);
		bar.setProgress(85);
		
		text = (TextView) example.findViewById(R.id.progress_text);
		text.setText("85 Mb / 100 Mb");
		
		text = (TextView) example.findViewById(R.id.percents_text);
		text.setText("85%");
	}
}
