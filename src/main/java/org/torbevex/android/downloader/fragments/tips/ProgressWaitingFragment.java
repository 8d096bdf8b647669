/*
 * Shows one sample row waiting for a connection: progress_flipper moves to child 3, the same child
 * ProgressListAdapter uses for a paused row, the unresumable warning is hidden, and the status
 * shows the waiting_for_connection string.
 */
package org.torbevex.android.downloader.fragments.tips;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.torbevex.android.downloader.R;

public class ProgressWaitingFragment extends Fragment {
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
		flipper.setDisplayedChild(3);
		
		view.findViewById(R.id.unresumable_warning).setVisibility(View.GONE);
		// Only the status text sets this apart from the paused look; the other row views keep
		// their values from the layout.
		TextView status = (TextView) view.findViewById(R.id.status_text);
		status.setText(R.string.waiting_for_connection);
	}
}
