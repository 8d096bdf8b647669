/*
 * Inflates the layout named by the caller's "layoutId" argument without attaching it to the
 * container, and does nothing else.
 */
package org.torbevex.android.downloader.fragments.tips;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LayoutFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				getArguments().getInt("layoutId"),
				container,
				false
		);
	}
}
