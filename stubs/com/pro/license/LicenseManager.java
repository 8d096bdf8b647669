/*
 * Stand-in for the outside licence library com.pro.license (not served by any registry).
 * It never answers pro: every check is refused, and nothing here can change that.
 */
package com.pro.license;

import android.content.Context;

public class LicenseManager
{
	public LicenseManager(Context context)
	{
	}

	public void resume()
	{
	}

	public void release()
	{
	}

	public boolean isPro()
	{
		return false;
	}
}
