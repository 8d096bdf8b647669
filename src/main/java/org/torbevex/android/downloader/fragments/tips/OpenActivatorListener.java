package org.torbevex.android.downloader.fragments.tips;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.torbevex.android.downloader.LoaderDroid;

/**
 * Click handler that always opens the store page of the activator package.
 */
class OpenActivatorListener implements View.OnClickListener {
	final PlayMarketFragment fragment;
	final FragmentActivity activity; 
	
	OpenActivatorListener(PlayMarketFragment fragment, FragmentActivity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LoaderDroid.openMarketPage(activity, LoaderDroid.ACTIVATOR_PACKAGE);
	}
	
}
