/*
 * Central read and write access to the downloader's settings, grouped into nested static classes
 * by topic. Each getter pairs a preference key with a default, reading either through
 * SettingsAccess or straight from the shared preference file returned by getSharedPrefs. Several
 * setters write the same key to both stores and then start or notify services so running
 * components act on the change. Keys exposed as content URIs are built by appending the key as a
 * path segment to SettingsAccess.AUTHORITY_URI.
 */
package org.torbevex.android.downloader.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import org.torbevex.android.commons.utils.HourMinute;
import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.AllowedConnection;
import org.torbevex.android.downloader.receivers.NetworkStateReceiver;
import org.torbevex.android.downloader.services.JustInService;

public class LDSettings {

    /**
     * Settings read directly from the shared preference file rather than through SettingsAccess.
     */
    public static class Defaults {

	public static boolean isPartsAllowed( Context context ) {
	    SharedPreferences sp = getSharedPrefs( context );
	    return sp.getBoolean( "common_pref_allow_parts", true );
	}

	public static AllowedConnection getAllowedConnection( Context context ) {
	    SharedPreferences sp = getSharedPrefs( context );
	    // The connection type is stored as a string holding an index into
	    // AllowedConnection.values(), with "1" as the default index.
	    String connValue = sp.getString( "common_pref_allowed_connection", "1" );
	    // Fallback for when the stored string is not a number or its index lies outside values();
	    // both failures are swallowed by the empty catch below.
	    AllowedConnection conn = AllowedConnection.WIFI_ONLY;
	    try {
		conn = AllowedConnection.values()[Integer.parseInt( connValue )];
	    } catch (Exception e) {

	    }
	    return conn;
	}
    }

    /**
     * General download settings, read through SettingsAccess except getTheme and checkHtmlPages.
     */
    public static class Common {
	public static final String KEY_PREALLOCATE_FILE = "common_pref_preallocate_file";
	public static final String KEY_ALLOW_SOUND_IN_NOTIFICATION = "common_pref_allow_sound";
	public static final String KEY_NUMBER_OF_PARTS = "common_pref_number_of_parts";
	public static final String KEY_SOCKET_TIMEOUT = "common_pref_socket_timeout";
	public static final String KEY_THEME = "common_pref_theme";
	public static final String KEY_NOTIFICATION_THEME = "common_pref_notification_theme";
	public static final String KEY_RETRIES_PATTERN = "common_pref_retries_timepattern";
	public static final String KEY_NUMBER_OF_RETRIES = "common_pref_number_of_retries";
	public static final String KEY_SPEED_UNITS = "common_pref_speed_units";
	public static final String KEY_CLEAR_RECORD_ON_COMPLETE = "common_pref_clear_record_on_complete";

	public static final Uri CONTENT_URI_SPEED_UNITS = Uri.withAppendedPath( SettingsAccess.AUTHORITY_URI, KEY_SPEED_UNITS );

	public static int getTheme( Context context ) {
	    // Reads the default shared preferences directly, unlike the other getters in this class.
	    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences( context );
	    String theme = sp.getString( KEY_THEME, "white" );
	    // Only the exact value "black" selects the dark style; anything else, including a missing
	    // key, yields the white one.
	    return "black".equals( theme ) ? R.style.LoaderDroidActivityTheme_Black : R.style.LoaderDroidActivityTheme_White;
	}

	public static int getNotificationCompatLayout( Context context ) {
	    // Same "black" rule as getTheme, but the value is read through SettingsAccess and selects
	    // a notification layout.
	    String theme = SettingsAccess.getStringSetting( context, KEY_NOTIFICATION_THEME, "white" );
	    return "black".equals( theme ) ? R.layout.n_loading_black : R.layout.n_loading_white;
	}

	public static boolean isClearRecordOnComplete( Context context ) {
	    return SettingsAccess.getBooleanSetting( context, KEY_CLEAR_RECORD_ON_COMPLETE, false );
	}

	public static String getSpeedUnitString( Context context ) {
	    return SettingsAccess.getStringSetting( context, KEY_SPEED_UNITS, "KB/s" );
	}

	public static SpeedUnits getSpeedUnit( Context context ) {
	    final String suValue = getSpeedUnitString( context );
	    // Only "kbps" maps to bits per second; the default "KB/s" and any other string give bytes
	    // per second.
	    return "kbps".equals( suValue ) ? SpeedUnits.BITS_PER_SECOND : SpeedUnits.BYTES_PER_SECOND;
	}

	public static boolean isSoundInNotificationAllowed( Context context ) {
	    return SettingsAccess.getBooleanSetting( context, KEY_ALLOW_SOUND_IN_NOTIFICATION, true );
	}

	public static int getRetriesCount( Context context ) {
	    return SettingsAccess.getIntSetting( context, KEY_NUMBER_OF_RETRIES, 5 );
	}

	public static boolean shouldPreallocateFile( Context context ) {
	    return SettingsAccess.getBooleanSetting( context, KEY_PREALLOCATE_FILE, true );
	}

	/**
	 * Returns the wait before retry number idx in milliseconds, taken from the comma-separated
	 * list of seconds. With the default pattern, idx 2 gives 10 * 1000 = 10000; idx 9 is past the
	 * end, so the last entry is used, giving 120000.
	 */
	public static long getRetryTimeout( Context context, int idx ) {
	    final String pattern = getRetryTimeoutsPattern( context );
	    long defaultValue = 5 * 1000;
	    String[] d = pattern.split( "," );
	    // split drops trailing empty strings, so a pattern made only of commas, such as ",,,",
	    // yields no entries and takes the 5000 ms default.
	    if (d.length == 0)
		return defaultValue;
	    try {
		// Entries are parsed without trimming, so an entry like " 5" throws and falls back to 5000
		// ms; a negative idx indexes out of bounds and falls back the same way.
		return d.length <= idx ? Integer.parseInt( d[d.length - 1] ) * 1000 : Integer.parseInt( d[idx] ) * 1000;
	    } catch (Exception ex) {
		return defaultValue;
	    }
	}

	public static String getRetryTimeoutsPattern( Context context ) {
	    return SettingsAccess.getStringSetting( context, KEY_RETRIES_PATTERN, "1,5,10,30,45,120" );
	}

	public static boolean checkHtmlPages( Context context ) {
	    // Returns true for every context; no preference is consulted.
	    return true;
	}

	public static int getPartsCount( Context context ) {
	    return SettingsAccess.getIntSetting( context, KEY_NUMBER_OF_PARTS, 3 );
	}

	public static int getSocketTimeout( Context context ) {
	    return SettingsAccess.getIntSetting( context, KEY_SOCKET_TIMEOUT, 15000 );
	}
    }

    /**
     * Connection count, speed limit and file-count limit settings, four of which also have content
     * URIs.
     */
    public static class LoadingLogic {
	public static final String KEY_CONNECTIONS_COUNT = "common_pref_number_of_threads";

	public static final String KEY_LIMIT_SPEED_ENABLED = "common_pref_ll_limit_speed_enabled";
	public static final String KEY_LIMIT_SPEED_VALUE = "common_pref_ll_speed_limit";
	public static final String KEY_LIMIT_NUMBER_OF_FILES = "common_pref_ll_limit_number_of_files";
	public static final String KEY_MAX_NUMBER_OF_FILES = "common_pref_ll_max_number_of_files";
	public static final String KEY_USE_PART_FILE = "common_pref_ll_use_part_file";

	public static final Uri CONTENT_URI_SPEED_LIMIT_ENABLED = Uri.withAppendedPath( SettingsAccess.AUTHORITY_URI, KEY_LIMIT_SPEED_ENABLED );
	public static final Uri CONTENT_URI_SPEED_LIMIT_VALUE = Uri.withAppendedPath( SettingsAccess.AUTHORITY_URI, KEY_LIMIT_SPEED_VALUE );
	public static final Uri CONTENT_URI_LIMIT_NUMBER_OF_FILES = Uri.withAppendedPath( SettingsAccess.AUTHORITY_URI, KEY_LIMIT_NUMBER_OF_FILES );
	public static final Uri CONTENT_URI_MAX_NUMBER_OF_FILES = Uri.withAppendedPath( SettingsAccess.AUTHORITY_URI, KEY_MAX_NUMBER_OF_FILES );

	public static boolean isLimitNumberOfFilesEnabled( Context context ) {
	    return SettingsAccess.getBooleanSetting( context, KEY_LIMIT_NUMBER_OF_FILES, false );
	}

	public static int getMaxNumberOfFiles( Context context ) {
	    return SettingsAccess.getIntSetting( context, KEY_MAX_NUMBER_OF_FILES, 3 );
	}

	public static boolean isSpeedLimitEnabled( Context context ) {
	    return SettingsAccess.getBooleanSetting( context, KEY_LIMIT_SPEED_ENABLED, false );
	}

	public static int getSpeedLimitInPackets( Context context ) {
	    return SettingsAccess.getIntSetting( context, KEY_LIMIT_SPEED_VALUE, 100 );
	}

	public static int getNumberOfConnections( Context context ) {
	    return SettingsAccess.getIntSetting( context, KEY_CONNECTIONS_COUNT, 6 );
	}

	/**
	 * Stores the count as a string both through SettingsAccess, which getNumberOfConnections
	 * reads, and in the shared preference file. commit writes synchronously before the downloader
	 * service is started.
	 */
	public static void setNumberOfConnections( Context context, int count ) {
	    String strValue = String.valueOf( count );
	    SettingsAccess.putSetting( context, KEY_CONNECTIONS_COUNT, strValue );
	    getSharedPrefs( context ).edit().putString( KEY_CONNECTIONS_COUNT, strValue ).commit();
	    // update downloaders
	    LoaderDroid.startDownloaderService( context );
	}

	public static boolean shoudUsePartFile( Context context ) {
	    return SettingsAccess.getBooleanSetting( context, KEY_USE_PART_FILE, true );
	}
    }

    /**
     * Per-category download directories, looked up by a category index into parallel key and
     * default arrays.
     */
    public static class Autodirs {
	public static final String KEY_AUTODIRS_ENABLED = "common_pref_enable_autodir";
	public static final String COMMON_PREF_AUTODIR_OTHER = "common_pref_autodir_other";
	public static final String COMMON_PREF_AUTODIR_APPLICATION = "common_pref_autodir_application";
	public static final String COMMON_PREF_AUTODIR_AUDIO = "common_pref_autodir_audio";
	public static final String COMMON_PREF_AUTODIR_IMAGE = "common_pref_autodir_image";
	public static final String COMMON_PREF_AUTODIR_TEXT = "common_pref_autodir_text";
	public static final String COMMON_PREF_AUTODIR_VIDEO = "common_pref_autodir_video";

	/**
	 * Indexed by category id; the order must line up with sDirDefaults so that index i picks the
	 * key and the default of the same category.
	 */
	public static String[] sDirPreferenceKeys = { COMMON_PREF_AUTODIR_OTHER, COMMON_PREF_AUTODIR_APPLICATION, COMMON_PREF_AUTODIR_AUDIO, COMMON_PREF_AUTODIR_IMAGE,
		COMMON_PREF_AUTODIR_TEXT, COMMON_PREF_AUTODIR_VIDEO };
	/**
	 * Built once at class initialization, choosing the directory set by the running SDK level.
	 */
	private static String[] sDirDefaults = getDefaultDirectories();

	public static boolean isAutodirsEnabled( Context context ) {
	    return SettingsAccess.getBooleanSetting( context, KEY_AUTODIRS_ENABLED, false );
	}

	public static String getAutodirForCategory( Context context, int categoryId ) {
	    // categoryId must be a valid index into both arrays, 0 to 5 for the keys; any other value
	    // throws ArrayIndexOutOfBoundsException.
	    return SettingsAccess.getStringSetting( context, sDirPreferenceKeys[categoryId], sDirDefaults[categoryId] );
	}

	private static String[] getDefaultDirectories() {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
		return FroyoDirectories.getDefaultDirectories();
	    } else {
		return DonutDirectories.getDefaultDirectories();
	    }
	}
    }

    /**
     * Auto-add settings, read and written directly in the shared preference file.
     */
    public static class AutoAdd {
	public static final String KEY_AUTO_ADD_ENABLED = "common_pref_auto_add_mode";
	private static final String KEY_DIRECTORY = "common_pref_auto_add_directory";
	private static final String KEY_PAUSE_AUTOADDED = "common_pref_auto_add_and_pause";

	public static boolean isAutoAddEnabled( Context context ) {
	    SharedPreferences sp = getSharedPrefs( context );
	    return sp.getBoolean( KEY_AUTO_ADD_ENABLED, false );
	}

	public static String getDirectory( Context context ) {
	    SharedPreferences sp = getSharedPrefs( context );
	    // Falls back to LoaderDroid.DOWNLOAD_DIR when no directory has been stored.
	    return sp.getString( KEY_DIRECTORY, LoaderDroid.DOWNLOAD_DIR );
	}

	public static boolean shouldPauseAfterAdd( Context context ) {
	    return getSharedPrefs( context ).getBoolean( KEY_PAUSE_AUTOADDED, false );
	}

	public static void setDirectory( Context context, String directory ) {
	    // commit writes synchronously to the same file getDirectory reads, so a following read
	    // sees the new value.
	    getSharedPrefs( context ).edit().putString( KEY_DIRECTORY, directory ).commit();
	}
    }

    public static class UserAgent {
	public static final String KEY_USE_PREDEFINIED = "user_agent_use_predefined";
	public static final String KEY_PREDEFINIED = "user_agent_predefined_value";
	public static final String KEY_MANUAL = "user_agent_manual_value";

	/**
	 * Chooses the predefined or the manual value by a flag that defaults to predefined, and falls
	 * back to the default_user_agent string resource when the chosen key holds nothing.
	 */
	public static String getUserAgent( Context context ) {
	    boolean usePredefined = SettingsAccess.getBooleanSetting( context, KEY_USE_PREDEFINIED, true );
	    String userAgent = null;
	    if (usePredefined) {
		userAgent = SettingsAccess.getStringSetting( context, KEY_PREDEFINIED, null );
	    } else {
		userAgent = SettingsAccess.getStringSetting( context, KEY_MANUAL, null );
	    }
	    if (userAgent == null) {
		userAgent = context.getString( R.string.default_user_agent );
	    }
	    return userAgent;
	}
    }

    public enum SpeedUnits {
	BITS_PER_SECOND, BYTES_PER_SECOND
    }

    /**
     * From API 11 opens the file named packageName + "_preferences", the file the default
     * preferences use, in MODE_MULTI_PROCESS so that writes from another process are reloaded.
     * Older levels use the default preferences directly.
     */
    public static SharedPreferences getSharedPrefs( Context context ) {
	if (Build.VERSION.SDK_INT >= 11)
	    return context.getSharedPreferences( context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS );
	else
	    return PreferenceManager.getDefaultSharedPreferences( context );
    }

    /**
     * Schedule window and connectivity flags; times are stored as text and parsed into HourMinute.
     */
    public static class Shedule {

	public static final String KEY_SHEDULE_ENABLED = "sheduling_enabled";
	public static final String KEY_SHEDULE_START = "sheduling_start";
	public static final String KEY_SHEDULE_END = "sheduling_end";
	public static final String KEY_SHEDULE_MANAGE_WIFI = "sheduling_manage_wifi";
	public static final String KEY_SHEDULE_MOBILE_CONNECTIVITY = "sheduling_manage_mobile_connectivity";

	public static boolean isSheduleEnabled( Context context ) {
	    return SettingsAccess.getBooleanSetting( context, KEY_SHEDULE_ENABLED, false );
	}

	/**
	 * Writes the text form of time to the shared file and through SettingsAccess. getSheduleStart
	 * parses it back with HourMinute.parseTime, so toString and parseTime must round-trip.
	 */
	public static void setSheduleStart( Context context, HourMinute time ) {
	    getSharedPrefs( context ).edit().putString( KEY_SHEDULE_START, time.toString() ).commit();
	    SettingsAccess.putSetting( context, KEY_SHEDULE_START, time.toString() );
	}

	public static void setSheduleEnd( Context context, HourMinute time ) {
	    getSharedPrefs( context ).edit().putString( KEY_SHEDULE_END, time.toString() ).commit();
	    SettingsAccess.putSetting( context, KEY_SHEDULE_END, time.toString() );
	}

	public static HourMinute getSheduleStart( Context context ) {
	    // Defaults to "23:00" when unset, which is later in the day than the end default of
	    // "05:00".
	    String time = SettingsAccess.getStringSetting( context, KEY_SHEDULE_START, "23:00" );
	    return HourMinute.parseTime( time );
	}

	public static HourMinute getSheduleEnd( Context context ) {
	    String time = SettingsAccess.getStringSetting( context, KEY_SHEDULE_END, "05:00" );
	    return HourMinute.parseTime( time );
	}

	public static boolean shouldManageWiFi( Context context ) {
	    return SettingsAccess.getBooleanSetting( context, KEY_SHEDULE_MANAGE_WIFI, false );
	}

	public static boolean shouldManageMobileConnectivity( Context context ) {
	    return SettingsAccess.getBooleanSetting( context, KEY_SHEDULE_MOBILE_CONNECTIVITY, false );
	}
    }

    /**
     * Runtime state kept as a setting, plus the service calls that follow a change to it.
     */
    public static class Runtime {
	private static final String KEY_SLEEPING = "runtime_sleeping";

	/**
	 * URI for the sleeping key under the settings authority.
	 */
	public static final Uri CONTENT_URI_LIMIT_NUMBER_OF_FILES = Uri.withAppendedPath( SettingsAccess.AUTHORITY_URI, KEY_SLEEPING );

	/**
	 * Is LD sleeping
	 */
	public static boolean isSleeping( Context context ) {
	    return SettingsAccess.getBooleanSetting( context, KEY_SLEEPING, false );
	}

	/**
	 * Stores the flag first. On waking it starts JustInService and the downloader service; on
	 * sleeping it passes false to both through NetworkStateReceiver.
	 */
	public static void setSleeping( Context context, boolean sleeping ) {
	    SettingsAccess.putBooleanSetting( context, KEY_SLEEPING, sleeping );
	    if (!sleeping) {
		context.startService( new Intent( context, JustInService.class ) );
		LoaderDroid.startDownloaderService( context );
	    } else {
		NetworkStateReceiver.notifyDownloaderService( context, false );
		NetworkStateReceiver.notifyJustInService( context, false );
	    }
	}
    }
}
