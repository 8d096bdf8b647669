/*
 * Shows one sample row in a failed state by switching progress_flipper to child 1 and setting its
 * progress_failed bar to 90.
 */
package org.torbevex.android.downloader.fragments.tips;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.torbevex.android.compat.ViewFlipper;
import org.torbevex.android.downloader.R;

public class ProgressFailedFragment extends Fragment {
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
		
		ViewFlipper flipper = (ViewFlipper) view.findViewById(R.id.progress_flipper);
		flipper.setDisplayedChild(1);
		// The bar is looked up inside the flipper, so the layout must place it under
		// progress_flipper.
		ProgressBar bar = (ProgressBar) flipper.findViewById(R.id.progress_failed);
		bar.setProgress(90);
	}
}
