/*
 * Attaches a share intent to a menu item: from Ice Cream Sandwich on through its
 * ShareActionProvider, on older releases as the item's own intent.
 */
package org.torbevex.android.compat;

import android.content.Intent;
import android.os.Build;
import android.view.MenuItem;

public class ShareIntentCompat
{
	public static void setShareIntent(MenuItem menuItem, Intent shareIntent)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			ShareActionProviderCompat.setShareIntent2(menuItem, shareIntent);
		} else
		{
			// On older releases, selecting the item starts this intent directly.
			menuItem.setIntent(shareIntent);
		}
	}
}
