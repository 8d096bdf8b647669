/*
 * Stand-in for the AdMob banner view of Google Mobile Ads (play-services-ads, not served by the
 * registries here). No ad service is behind it: a request loads nothing and the view stays empty
 * and hidden.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout
{
	public AdView(Context context)
	{
		super(context);
		setVisibility(View.GONE);
	}

	public void loadAd(AdRequest request)
	{
	}

	public void pause()
	{
	}

	public void resume()
	{
	}

	public void destroy()
	{
	}
}
