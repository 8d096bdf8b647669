/*
 * Inflates the layout named by the "layoutId" argument and makes the links in its text_link view
 * clickable; DirSpinnerFragment extends this class, so every layout either is given must contain
 * that view.
 */
package org.torbevex.android.downloader.fragments.tips;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.torbevex.android.downloader.R;

public class LinkTextFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				getArguments().getInt("layoutId"),
				container,
				false
		);
		TextView text = (TextView) view.findViewById(R.id.text_link);
		text.setMovementMethod(LinkMovementMethod.getInstance());
		return view;
	}
}
