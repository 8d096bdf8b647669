/*
 * Shows a layout chosen by the caller and wires its goto_play_market_pro button to
 * OpenActivatorListener, which passes the activity and LoaderDroid.ACTIVATOR_PACKAGE to
 * LoaderDroid.openMarketPage.
 */
package org.torbevex.android.downloader.fragments.tips;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.torbevex.android.downloader.R;

public class PlayMarketFragment extends Fragment {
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
		// The activity is captured once, at view creation, and the listener keeps it for later
		// clicks.
		final FragmentActivity activity = getActivity();
		view.findViewById(R.id.goto_play_market_pro).setOnClickListener(
				new OpenActivatorListener(this, activity)
		);
	}
}
