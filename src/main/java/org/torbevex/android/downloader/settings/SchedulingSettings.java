package org.torbevex.android.downloader.settings;

import android.content.Context;

import org.torbevex.android.commons.util.TimeOfDay;

/**
 * Every key starts with "sheduling", which AdvancedPreferences relies on to reschedule after any
 * change.
 */
public class SchedulingSettings {

    public static final String SCHEDULING_ENABLED_KEY = "sheduling_enabled";
    
    public static final String SCHEDULING_START_KEY = "sheduling_start";
    
    public static final String SCHEDULING_END_KEY = "sheduling_end";

    public static final String MANAGE_WIFI_KEY = "sheduling_manage_wifi";

    public static final String MANAGE_MOBILE_KEY = "sheduling_manage_mobile_connectivity";
    
    public static boolean isSchedulingEnabled(Context context) {
        return SettingsAccess.getBooleanSetting(context, SCHEDULING_ENABLED_KEY, false);
    }
    
    /**
     * Sets the new start time.
     *
     * @param time the new schedule start time
     */
    public static void setSchedulingStart(Context context, TimeOfDay time) {
        // Written to the app preferences first, then to the provider. Both hold
        // TimeOfDay.toString(), which the getter parses back.
        PrefsProvider.getAppPreferences(context).edit().putString(SCHEDULING_START_KEY, time.toString()).commit();
        SettingsAccess.putSetting(context, SCHEDULING_START_KEY, time.toString());
    }

    /**
     * Sets the new end time.
     *
     * @param time the new schedule end time
     */
    public static void setSchedulingEnd(Context context, TimeOfDay time) {
        // Same two writes in the same order as setSchedulingStart.
        PrefsProvider.getAppPreferences(context).edit().putString(SCHEDULING_END_KEY, time.toString()).commit();
        SettingsAccess.putSetting(context, SCHEDULING_END_KEY, time.toString());
    }
    
    /**
     * Start time of day of the schedule.
     *
     * @param context the context
     * @return the sheduling start
     */
    public static TimeOfDay getSchedulingStart(Context context) {
        // Defaults to "23:00". Together with the end default of "05:00", the default window
        // crosses midnight.
        String timeOfDay = SettingsAccess.getStringSetting(context, SCHEDULING_START_KEY, "23:00");
        return TimeOfDay.parse(timeOfDay);
    }
    
    /**
     * End time of day of the schedule.
     *
     * @param context the context
     * @return the sheduling end
     */
    public static TimeOfDay getSchedulingEnd(Context context) {
        String timeOfDay = SettingsAccess.getStringSetting(context, SCHEDULING_END_KEY, "05:00");
        return TimeOfDay.parse(timeOfDay);
    }

    /**
     * Indicates whether or not WiFi state is to be managed based on schedule parameters
     */
    public static boolean isManageWifi(Context context) {
        return SettingsAccess.getBooleanSetting(context, MANAGE_WIFI_KEY, false);
    }

    /**
     * Indicates whether or not mobile network connectivity state is to be managed based 
     * on schedule parameters
     */
    public static boolean isManageMobileConnectivity(Context context) {
        return SettingsAccess.getBooleanSetting(context, MANAGE_MOBILE_KEY, false);
    }
}
