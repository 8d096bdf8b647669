/*
 * Sets the share intent on a menu item's ShareActionProvider, for Ice Cream Sandwich and later
 * only.
 */
package org.torbevex.android.compat;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.MenuItem;
import android.widget.ShareActionProvider;

public class ShareActionProviderCompat
{
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void setShareIntent2(MenuItem menuItem, Intent shareIntent)
	{
		// Casts the item's action provider, so the item must have been given a
		// ShareActionProvider.
		ShareActionProvider shareActionProvider = (ShareActionProvider) menuItem.getActionProvider();
		shareActionProvider.setShareIntent(shareIntent);
	}
}
