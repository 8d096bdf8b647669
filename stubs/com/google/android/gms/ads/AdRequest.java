/*
 * Stand-in for the ad request of Google Mobile Ads (play-services-ads, not served by the
 * registries here). It carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest
{
	private AdRequest()
	{
	}

	public static class Builder
	{
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
