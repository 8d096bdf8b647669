/*
 * Resolves per-type download directories: the path stored under the type's key, or else a default
 * chosen once per class load according to the platform level.
 */
package org.torbevex.android.downloader.settings;

import android.content.Context;

public class AutodirSettings {

	public static final String ENABLE_KEY = "common_pref_enable_autodir";

	public static final String OTHER_KEY = "common_pref_autodir_other";
	public static final String VIDEO_KEY = "common_pref_autodir_video";
	public static final String TEXT_KEY = "common_pref_autodir_text";
	public static final String IMAGE_KEY = "common_pref_autodir_image";
	public static final String AUDIO_KEY = "common_pref_autodir_audio";
	public static final String APPLICATION_KEY = "common_pref_autodir_application";

	/**
	 * Filled in the static block from StandardDirectories on Froyo and later, or from
	 * LegacyDirectories before that; both return six paths in the same order as KEYS.
	 */
	private static String[] DEFAULT_PATHS;
	static {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) { // Api level Froyo
			DEFAULT_PATHS = StandardDirectories.getStandardDirs();
		} else {
			DEFAULT_PATHS = LegacyDirectories.getLegacyDirs();
		}
	}

	public static String[] KEYS = new String[] {
			OTHER_KEY,
			APPLICATION_KEY,
			AUDIO_KEY,
			IMAGE_KEY,
			TEXT_KEY,
			VIDEO_KEY
	};

	public static boolean isAutodirEnabled(Context context) {
		return SettingsAccess.getBooleanSetting(context, ENABLE_KEY, false);
	}

	/**
	 * type indexes both KEYS and DEFAULT_PATHS, so it must be 0 to 5; for example, 2 reads the
	 * audio key and falls back to the music directory.
	 */
	public static String getAutodirPath(Context context, int type) {
		return SettingsAccess.getStringSetting(context, KEYS[type], DEFAULT_PATHS[type]);
	}
}
