/*
 * Turns a click on the ad view into a call to the mediation listener's a(). It is wrapped by the
 * touch listener, which decides when a tap counts as a click.
 */
package org.torbevex.android.downloader.ads;

import android.view.View;

import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

class AdClickListener implements View.OnClickListener {

	final CustomEventBannerListener mediationListener;
	final TvAdBannerAdapter adapter;

	AdClickListener(TvAdBannerAdapter adapter, CustomEventBannerListener mediationListener) {
		this.adapter = adapter;
		this.mediationListener = mediationListener;
	}

	@Override
	public void onClick(View v) {
		mediationListener.a();
	}

}
