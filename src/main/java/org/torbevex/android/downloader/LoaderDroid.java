/*
 * Application subclass. Its onCreate may register crash reporting, depending on a decrypted
 * string, and then creates an analytics tracker. It also holds static helpers used elsewhere:
 * showing a banner, opening a store page, checking the pro licence, starting the download service,
 * matching URL schemes and reading the app signature. The helpers keep no state, and the only
 * shared values are constants.
 */
package org.torbevex.android.downloader;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import org.torbevex.android.downloader.core.EncryptedStrings;
import org.torbevex.android.downloader.services.BetterDownloaderService;
import org.torbevex.android.downloader.views.LDBanner;

public class LoaderDroid extends Application
{

	public static final boolean LOG_ENABLED = BuildConfig.DEBUG;
	public static final boolean DEBUG = true;

	public static final int VALUE_1 = 1;
	public static final int VALUE_2 = 2;
	public static final int VALUE_3 = 3;
	public static final int VALUE_4 = 4;
	public static final int VALUE_5 = 5;
	public static final int VALUE_6 = 6;
	public static final int VALUE_7 = 7;
	public static final int VALUE_8 = 8;
	public static final int VALUE_9 = 9;
	public static final int VALUE_10 = 10;
	public static final int VALUE_11 = 11;
	public static final int VALUE_1000 = 1000;
	public static final String ACTIVATOR_PACKAGE = "com.zloy.android.downloader.activator";
	public static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";
	public static final String HOCKEYAPP_ID = "YOUR_HOCKEYAPP_APP_ID";
	/**
	 * Computed once, when the class loads; for example, an external storage root of
	 * /storage/emulated/0 gives /storage/emulated/0/Download.
	 */
	public static final String DOWNLOAD_DIR = Environment
			.getExternalStorageDirectory()
			.getAbsolutePath()
			+ "/Download";

	private static final String[] SUPPORTED_SCHEMES = {"http", "https", "ftp"};

	public static void showBanner(LDBanner banner, FragmentManager fm)
	{
		// A null banner is skipped, so callers may pass one that was never created.
		if (banner != null)
		{
			banner.loadAd(fm);
		}
	}

	public static void openMarketPage(Context context, String packageName)
	{
		// Any exception from starting the activity, such as no app handling market: links, ends in
		// the toast below instead of propagating.
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + packageName));
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			context.startActivity(intent);
		}
		catch (Exception e)
		{
			Toast.makeText(context, R.string.no_market_toast,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Asks the licence library; its answer decides every pro-only feature.
	 */
	public static boolean isProVersion(Context context)
	{
		// A new LicenseManager is created on each call; nothing is cached here.
		return new com.pro.license.LicenseManager(context).isPro();
	}

	public static void startDownloaderService(Context context)
	{
		Intent downloaderService = new Intent(context, BetterDownloaderService.class);
		context.startService(downloaderService);
	}

	public static boolean isSupportedScheme(String scheme)
	{
		boolean res = false;
		for (String scm : SUPPORTED_SCHEMES)
		{
			if (scm.equals(scheme))
			{
				res = true;
				break;
			}
		}
		return res;
	}

	public static Signature getSignature(Context context) throws PackageManager.NameNotFoundException
	{
		// Returns only the first signature of this app's own package. The checked exception comes
		// from getPackageInfo.
		return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		EncryptedStrings encryptedStrings = new EncryptedStrings(this);
		// Crash reporting is registered only when the decrypted value equals "LoaderDroid"; the
		// "Beta" fallback passed to decryptOrDefault never matches, so that path skips
		// registration.
		if ("LoaderDroid".equals(encryptedStrings.decryptOrDefault(BuildConfig.HASH_KEY_5, "Beta")))
			net.hockeyapp.android.CrashManager.register(this, HOCKEYAPP_ID);
		// Runs on every app start, whatever the outcome of the check above.
		com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).newTracker(R.xml.analytics);
	}
}
