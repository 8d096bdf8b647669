package org.torbevex.android.downloader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Rating in the market app: whether an app takes market links, and opening this app's page there.
 */
public class DownloaderHelper {

	private static Intent createRateIntent(Context context) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
	}

	/**
	 * True when some installed app resolves a market link to this app's page.
	 */
	public static boolean isRatingAvailable(Context context) {
		return !context.getPackageManager().queryIntentActivities(createRateIntent(context), 0).isEmpty();
	}

	/**
	 * Opens this app's market page; without a market app a toast says so.
	 */
	public static void openRatePage(Context context) {
		LoaderDroid.openMarketPage(context, context.getPackageName());
	}
}
