/*
 * Inflates the caller's layout and attaches click listeners to its social buttons.
 */
package org.torbevex.android.downloader.fragments.tips;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.torbevex.android.downloader.R;

public class SocialFragment extends Fragment {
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
		
		// Every layout given to this fragment must contain btn_like, while btn_vkontakte is
		// optional and gets a listener only when it is present.
		view.findViewById(R.id.btn_like).setOnClickListener(
				new LikeClickListener(this)
		);
		
		View btn = view.findViewById(R.id.btn_vkontakte);
		
		if (btn != null) {
			btn.setOnClickListener(new VkontakteClickListener(this));
		}
	}
}
