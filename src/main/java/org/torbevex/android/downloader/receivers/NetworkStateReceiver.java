/*
 * Keeps two flags in the private "wake_setting" preferences that say whether a connectivity change
 * should wake the downloader service and JustInService. It enables or disables this manifest
 * receiver to match those flags. The notify methods write a flag, then enable the receiver, or
 * disable it once both flags are false. On a broadcast reporting a connection, each service whose
 * flag is true gets started, JustInService first.
 */
package org.torbevex.android.downloader.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.services.JustInService;

public class NetworkStateReceiver extends BroadcastReceiver {

	private static final String TAG = "NetworkStateReceiver";

	private static final String PREFERENCES_NAME = "wake_setting";
	private static final String KEY_WAKE_DOWNLOADER_SERVICE = "wake_downloader_service";
	private static final String KEY_WAKE_JUST_IN_SERVICE = "wake_just_in_service";

	/**
	 * Cached on first use and shared by all calls, with getPreferences guarding the lazy set-up by
	 * the class lock.
	 */
	private static SharedPreferences preferences;

	public static final void notifyDownloaderService(Context context, boolean wake) {
		Logger.trace(TAG, "notify downloader: ", wake);
		// commit writes synchronously and returns false on failure, and that failure is only
		// logged.
		final boolean result = getPreferences(context).edit().putBoolean(
				KEY_WAKE_DOWNLOADER_SERVICE, wake).commit();
		if (!result) {
			Logger.debug(TAG, "failed to save preferences!!!");
		}
		if (!wake) {
			disableReceiverIfIdle(context);
		} else {
			enableReceiver(context);
		}
	}

	public static final void notifyJustInService(Context context, boolean wake) {
		Logger.trace(TAG, "notify just in service: ", wake);
		// The commit result is not checked here.
		getPreferences(context).edit().putBoolean(KEY_WAKE_JUST_IN_SERVICE,
				wake).commit();
		if (!wake) {
			disableReceiverIfIdle(context);
		} else {
			enableReceiver(context);
		}
	}

	/**
	 * Enabling needs no check, since one service wanting wake-ups is enough to keep the receiver
	 * on.
	 */
	private static void enableReceiver(Context context) {
		Logger.trace(TAG, "enabling broadcast receiver");
		final PackageManager manager = context.getApplicationContext()
				.getPackageManager();
		final ComponentName receiver = new ComponentName(context,
				NetworkStateReceiver.class);
		manager.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}

	private static void disableReceiverIfIdle(Context context) {
		final SharedPreferences preferences = getPreferences(context);
		// Missing keys read as true, so the receiver stays on until both flags have been written
		// false. For example, notifying the downloader false while JustInService was never
		// notified keeps it enabled.
		final boolean wakeDownloader = preferences.getBoolean(
				KEY_WAKE_DOWNLOADER_SERVICE, true);
		final boolean wakeJustIn = preferences.getBoolean(
				KEY_WAKE_JUST_IN_SERVICE, true);
		if (!wakeDownloader && !wakeJustIn) {
			Logger.trace(TAG, "disabling broadcast receiver");
			final PackageManager manager = context.getApplicationContext()
					.getPackageManager();
			final ComponentName receiver = new ComponentName(context,
					NetworkStateReceiver.class);
			manager.setComponentEnabledSetting(receiver,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);
		}
	}

	private static synchronized SharedPreferences getPreferences(Context context) {
		if (preferences == null) {
			preferences = context.getSharedPreferences(PREFERENCES_NAME,
					Context.MODE_PRIVATE);
		}
		return preferences;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.trace(TAG, "network state changed");
		if (ConnectivityManager.CONNECTIVITY_ACTION
				.equals(intent.getAction())) {
			handleConnectivityChange(context, intent);
		}
	}

	private void handleConnectivityChange(Context context, Intent intent) {
		Logger.trace(TAG, "intent = " + intent);
		// EXTRA_NO_CONNECTIVITY defaults to false, so a broadcast without it counts as a new
		// connection.
		final boolean noConnectivity = intent.getBooleanExtra(
				ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		if (noConnectivity) {
			Logger.trace(TAG, "this is about disconnection, ignoring");
		} else {
			wakeJustInService(context);
			wakeDownloaderService(context);
		}
	}

	private void wakeJustInService(Context context) {
		final boolean wakeService = getPreferences(context).getBoolean(
				KEY_WAKE_JUST_IN_SERVICE, true);
		if (!wakeService) {
			Logger.trace(TAG, "wake_service is false, will not wake just in service");
		} else {
			Logger.trace(TAG, "waiking just in service");
			// A null ComponentName means the service could not be found, and this throws instead
			// of logging.
			final ComponentName result = context.startService(
					new Intent(context, JustInService.class));
			if (result == null) {
				throw new IllegalStateException("Failed to start JustInService");
			}
		}
	}

	private void wakeDownloaderService(Context context) {
		final boolean wakeService = getPreferences(context).getBoolean(
				KEY_WAKE_DOWNLOADER_SERVICE, true);
		if (!wakeService) {
			Logger.trace(TAG, "wake_service is false, will not wake downloader service");
		} else {
			Logger.trace(TAG, "waiking downloader service");
			LoaderDroid.startDownloaderService(context);
		}
	}

}
