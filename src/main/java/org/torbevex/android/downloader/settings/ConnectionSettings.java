/*
 * Reads connection settings from PrefsProvider's preferences; parts are allowed by default.
 */
package org.torbevex.android.downloader.settings;

import android.content.Context;
import android.content.SharedPreferences;

import org.torbevex.android.downloader.data.NetworkPolicy;

public class ConnectionSettings {

	public static boolean isAllowParts(Context context) {
		SharedPreferences prefs = PrefsProvider.getAppPreferences(context);
		return prefs.getBoolean("common_pref_allow_parts", true);
	}

	/**
	 * The stored string is an ordinal into NetworkPolicy.values(), with default "1". Text that
	 * does not parse, or a number outside the constants, falls back to WIFI_ONLY.
	 */
	public static NetworkPolicy getAllowedConnection(Context context) {

		SharedPreferences prefs = PrefsProvider.getAppPreferences(context);
		String allowed = prefs.getString("common_pref_allowed_connection", "1");
		NetworkPolicy policy;
		try {
			policy = NetworkPolicy.values()[Integer.parseInt(allowed)];
		} catch (Exception ex) {
			policy = NetworkPolicy.WIFI_ONLY;
		}
		return policy;
	}
}
