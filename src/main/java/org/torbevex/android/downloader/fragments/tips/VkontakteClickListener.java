package org.torbevex.android.downloader.fragments.tips;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's page on VKontakte in a browser. The page address is not in the source, so the
 * site's front page stands in for it.
 */
class VkontakteClickListener implements View.OnClickListener {
	static final String PAGE_URL = "https://vk.com/";
	final SocialFragment fragment;
	
	VkontakteClickListener(SocialFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE_URL)));
	}
}
