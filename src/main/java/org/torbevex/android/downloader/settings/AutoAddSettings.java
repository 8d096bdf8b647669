/*
 * Reads and writes the auto-add settings through PrefsProvider's shared preferences. Auto-add and
 * auto-add-and-pause are off by default, and LoaderDroid.DOWNLOAD_DIR is the default directory.
 */
package org.torbevex.android.downloader.settings;

import android.content.Context;
import android.content.SharedPreferences;

import org.torbevex.android.downloader.LoaderDroid;

public class AutoAddSettings {

	public static final String AUTO_ADD_MODE_KEY = "common_pref_auto_add_mode";
	private static final String AUTO_ADD_DIRECTORY_KEY = "common_pref_auto_add_directory";
	private static final String AUTO_ADD_AND_PAUSE_KEY = "common_pref_auto_add_and_pause";

	public static boolean isAutoAddMode(Context ctx) {
		SharedPreferences prefs = PrefsProvider.getAppPreferences(ctx);
		return prefs.getBoolean(AUTO_ADD_MODE_KEY, false);
	}
	public static String getAutoAddDirectory(Context ctx) {
		SharedPreferences prefs = PrefsProvider.getAppPreferences(ctx);
		return prefs.getString(AUTO_ADD_DIRECTORY_KEY, LoaderDroid.DOWNLOAD_DIR);
	}

	public static boolean isAutoAddAndPause(Context ctx) {
		SharedPreferences prefs = PrefsProvider.getAppPreferences(ctx);
		return prefs.getBoolean(AUTO_ADD_AND_PAUSE_KEY, false);
	}
	
	/**
	 * commit writes synchronously, so a following getAutoAddDirectory in this process sees the new
	 * path.
	 */
	public static void setAutoAddDirectory(Context ctx, String dir) {
		PrefsProvider.getAppPreferences(ctx).edit().putString(AUTO_ADD_DIRECTORY_KEY, dir).commit();
	}

}
