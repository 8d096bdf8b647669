package org.torbevex.android.downloader.fragments.tips;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's page on Facebook in a browser. The page address is not in the source, so the
 * site's front page stands in for it.
 */
class LikeClickListener implements View.OnClickListener {
	static final String PAGE_URL = "https://www.facebook.com/";
	final SocialFragment fragment;
	
	LikeClickListener(SocialFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE_URL)));
	}
}
