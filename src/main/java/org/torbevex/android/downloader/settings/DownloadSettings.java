package org.torbevex.android.downloader.settings;

import android.content.Context;
import android.net.Uri;

import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.receivers.BatteryStateReceiver;

/**
 * Key constants and typed accessors for download limits. Reads go through the provider, with
 * defaults of 3 files, 100 KB/s and 6 threads.
 */
public class DownloadSettings {

    /**
     * Indicates whether or not speed limit enabled. Default is false
     */
    public static final String SPEED_LIMIT_ENABLED_KEY = "common_pref_ll_limit_speed_enabled";
    
    /**
     * Speed limit value in KBytes per second
     */
    public static final String SPEED_LIMIT_KEY = "common_pref_ll_speed_limit";

    /**
     * Number of threads to be used to download single file
     */
    public static final String THREADS_KEY = "common_pref_number_of_threads";

    /**
     * Indicates whether or not limit on number of concurrent files to be downloaded
     * is enabled
     */
    public static final String LIMIT_FILES_ENABLED_KEY = "common_pref_ll_limit_number_of_files";

    /**
     * The actual limit of the number of concurrent files to be downloaded. Default is 3.
     */
    public static final String MAX_FILES_KEY = "common_pref_ll_max_number_of_files";

    /**
     * Use *.part file to download to instead of downloading to the actual file. Default is true.
     */
    public static final String USE_PART_FILE_KEY = "common_pref_ll_use_part_file";
    
    /**
     * Whether downloads are suspended on low battery. Default is false.
     */
    public static final String SUSPEND_LOW_BATTERY_KEY = "common_pref_suspend_on_low_battery";

    /**
     * These URIs match the per-key URIs the provider notifies on update, so an observer can watch
     * one setting.
     */
    public static final Uri SPEED_LIMIT_ENABLED_URI = Uri.withAppendedPath(SettingsAccess.AUTHORITY_URI, SPEED_LIMIT_ENABLED_KEY);
    public static final Uri SPEED_LIMIT_URI = Uri.withAppendedPath(SettingsAccess.AUTHORITY_URI, SPEED_LIMIT_KEY);
    public static final Uri LIMIT_FILES_URI = Uri.withAppendedPath(SettingsAccess.AUTHORITY_URI, LIMIT_FILES_ENABLED_KEY);
    public static final Uri MAX_FILES_URI = Uri.withAppendedPath(SettingsAccess.AUTHORITY_URI, MAX_FILES_KEY);
    
    public static boolean isLimitFilesEnabled(Context context) {
        return SettingsAccess.getBooleanSetting(context, LIMIT_FILES_ENABLED_KEY, false);
    }
    
    public static int getMaxFiles(Context context) {
        return SettingsAccess.getIntSetting(context, MAX_FILES_KEY, 3);
    }

    public static boolean isSpeedLimitEnabled(Context context) {
        return SettingsAccess.getBooleanSetting(context, SPEED_LIMIT_ENABLED_KEY, false);
    }
    
    public static int getSpeedLimit(Context context) {
        return SettingsAccess.getIntSetting(context, SPEED_LIMIT_KEY, 100);
    }

    public static int getNumberOfThreads(Context context) {
        return SettingsAccess.getIntSetting(context, THREADS_KEY, 6);
    }
    
    /**
     * Writes the same string to both the provider and the app preferences, e.g. 4 becomes "4",
     * then starts the downloader service.
     */
    public static void setNumberOfThreads(Context context, int number) {
        SettingsAccess.putSetting(context, THREADS_KEY, String.valueOf(number));
        PrefsProvider.getAppPreferences(context).edit().putString(THREADS_KEY, String.valueOf(number)).commit();
        LoaderDroid.startDownloaderService(context);
    }

    public static boolean isUsePartFile(Context context) {
        return SettingsAccess.getBooleanSetting(context, USE_PART_FILE_KEY, true);
    }
    
    public static boolean isSuspendOnLowBattery(Context context) {
        return SettingsAccess.getBooleanSetting(context, SUSPEND_LOW_BATTERY_KEY, false);
    }
    
    /**
     * Enables or disables the battery receiver to match the stored flag.
     */
    public static void setSuspendOnLowBattery(Context context, boolean status) {
        SettingsAccess.putBooleanSetting(context, SUSPEND_LOW_BATTERY_KEY, status);
        BatteryStateReceiver.setReceiverEnabled(context, status);
    }


}
