/*
 * Reads typed app settings from preference keys, supplying a default for each key and mapping a
 * few string choices onto style, layout and enum values. The three theme getters read the default
 * shared preferences directly, while the other getters and the one setter go through
 * SettingsAccess. The key constants are public so that the preference screens bind to the same
 * names.
 */
package org.torbevex.android.downloader.settings;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.torbevex.android.downloader.R;

public class AppSettings {

	// common section
	public static final String THEME_KEY = "common_pref_theme";
	public static final String NOTIFICATION_THEME_KEY = "common_pref_notification_theme";
	public static final String RETRIES_KEY = "common_pref_number_of_retries";
	public static final String RETRIES_TIMEPATTERN_KEY = "common_pref_retries_timepattern";
	public static final String CLEAR_RECORD_KEY = "common_pref_clear_record_on_complete";
	public static final String ALLOW_SOUND_KEY = "common_pref_allow_sound";
	public static final String SPEED_UNITS_KEY = "common_pref_speed_units";
	public static final String PREALLOCATE_KEY = "common_pref_preallocate_file";
	public static final String PARTS_KEY = "common_pref_number_of_parts";
	public static final String SOCKET_TIMEOUT_KEY = "common_pref_socket_timeout";

	// internal preferences
	private static final String CHECK_HTML_PAGES_KEY = "commpon_pref_check_html_pages";

	/**
	 * Content URI built by appending the speed-units key to SettingsAccess's authority URI.
	 */
	public static final Uri SPEED_UNITS_URI = Uri.withAppendedPath(SettingsAccess.AUTHORITY_URI, SPEED_UNITS_KEY);

	/**
	 * Only the stored value "black" selects the black style; any other value, including the
	 * "white" default, selects white.
	 */
	public static int getThemeResource(Context context) {
		String theme = PreferenceManager.getDefaultSharedPreferences(context).getString(THEME_KEY, "white");
		if ("black".equals(theme)) {
			return R.style.LoaderDroidActivityTheme_Black;
		}
		return R.style.LoaderDroidActivityTheme_White;
	}
	
	public static int getPreferencesThemeResource(Context context) {
		String theme = PreferenceManager.getDefaultSharedPreferences(context).getString(THEME_KEY, "white");
		if ("black".equals(theme)) {
			return R.style.PreferencesTheme_Black;
		}
		return R.style.PreferencesTheme_White;
	}
	
	public static int getTransparentThemeResource(Context context) {
		String theme = PreferenceManager.getDefaultSharedPreferences(context).getString(THEME_KEY, "white");
		if ("black".equals(theme)) {
			return R.style.LoaderDroidActivityTheme_Black_Transclucent;
		}
		return R.style.LoaderDroidActivityTheme_White_Transclucent;
	}
	
	/**
	 * Unlike the three theme getters, this reads through SettingsAccess rather than the default
	 * shared preferences.
	 */
	public static int getNotificationLayout(Context context) {
		String theme = SettingsAccess.getStringSetting(context, NOTIFICATION_THEME_KEY, "white");
		if ("black".equals(theme)) {
			return R.layout.n_loading_black;
		}
		return R.layout.n_loading_white;
	}
	
	public static boolean isClearRecordOnComplete(Context context) {
		return SettingsAccess.getBooleanSetting(context, 
				CLEAR_RECORD_KEY, false);		
	}
	
	public static String getSpeedUnits(Context context) {
		return SettingsAccess.getStringSetting(context,
				SPEED_UNITS_KEY, "KB/s");
	}
	
	/**
	 * Only "kbps" maps to bits per second; the "KB/s" default and any other string give bytes per
	 * second.
	 */
	public static SpeedUnit getSpeedUnitEnum(Context context) {
		String pref = getSpeedUnits(context);
		if ("kbps".equals(pref)) {
			return SpeedUnit.BITS_PER_SECOND;
		}
		return SpeedUnit.BYTES_PER_SECOND;
	}
	
	public static boolean isAllowSound(Context context) {
		return SettingsAccess.getBooleanSetting(context, 
				ALLOW_SOUND_KEY, true);
	}

	public static int getRetriesCount(Context context) {
		return SettingsAccess.getIntSetting(context, 
				RETRIES_KEY, 5);
	}	
	
	public static boolean isPreallocateFile(Context context) {
		return SettingsAccess.getBooleanSetting(context,
				PREALLOCATE_KEY, true);
	}
	
	/**
	 * Picks the delay in milliseconds for retry number nextRetry from the comma-separated pattern
	 * of seconds. With the default "1,5,10,30,45,120", nextRetry 2 gives 10000, and nextRetry 8 is
	 * past the end, so it reuses the last entry for 120000.
	 */
	public static long getTimeoutForRetry(Context context, int nextRetry) {
		long timeout = 5000L;
		String[] parts = getRetryTimePattern(context).split(",");
		// An entry that does not parse, such as " 5" with a leading space, or a negative
		// nextRetry, throws inside the try and leaves the 5000 ms default.
		try {
			if (parts.length != 0) {
				if (parts.length <= nextRetry) {
					timeout = Integer.parseInt(parts[parts.length-1]) * 1000;
				} else {
					timeout = Integer.parseInt(parts[nextRetry]) * 1000;
				}
			}
		} catch (Exception ex) {
			// use a default value
		}
		return timeout;
	}
	
	/**
	 * The key is private to this class, so only this getter and setCheckHtmlPages reach it.
	 */
	public static boolean isCheckHtmlPages(Context context) {
		return SettingsAccess.getBooleanSetting(context, 
				CHECK_HTML_PAGES_KEY, true);
	}

	public static void setCheckHtmlPages(Context context, boolean value) {
		SettingsAccess.putBooleanSetting(context,
				CHECK_HTML_PAGES_KEY, value);
	}
	
	public static int getNumberOfParts(Context context) {
		return SettingsAccess.getIntSetting(context, 
				PARTS_KEY, 3);
	}
	
	/**
	 * Entries are whole seconds, read in order by getTimeoutForRetry.
	 */
	public static String getRetryTimePattern(Context context) {
		return SettingsAccess.getStringSetting(context, 
				RETRIES_TIMEPATTERN_KEY, "1,5,10,30,45,120");
	}
	
	public static int getSocketTimeout(Context context) {
		return SettingsAccess.getIntSetting(context, 
				SOCKET_TIMEOUT_KEY, 15000);
	}
}
