/*
 * Keeps two runtime flags, sleeping and battery-low, in the settings provider and starts or
 * notifies services when they change. Each flag has a URI under AUTHORITY_URI that matches the
 * change notification the provider sends for its key.
 */
package org.torbevex.android.downloader.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.receivers.NetworkStateReceiver;
import org.torbevex.android.downloader.services.JustInService;

public class RuntimeSettings {

    private static final String SLEEPING_KEY = "runtime_sleeping";
    
    private static final String BATTERY_LOW_KEY = "runtime_battery_low";

    public static final Uri SLEEPING_URI = Uri.withAppendedPath(SettingsAccess.AUTHORITY_URI, SLEEPING_KEY);
    
    public static final Uri BATTERY_LOW_URI = Uri.withAppendedPath(SettingsAccess.AUTHORITY_URI, BATTERY_LOW_KEY);

    public static boolean isSleeping(Context context) {
        return SettingsAccess.getBooleanSetting(context, SLEEPING_KEY, false);
    }
    
    public static boolean isBatteryLow(Context context) {
        return SettingsAccess.getBooleanSetting(context, BATTERY_LOW_KEY, false);
    }
    
    /**
     * Clearing sleep starts JustInService and the downloader service; setting it passes false to
     * both NetworkStateReceiver notifications.
     */
    public static void setSleeping(Context context, boolean status) {
        SettingsAccess.putBooleanSetting(context, SLEEPING_KEY, status);
        if (status == false) {
            context.startService(new Intent(context, JustInService.class));
            LoaderDroid.startDownloaderService(context);
        } else {
            NetworkStateReceiver.notifyDownloaderService(context, false);
            NetworkStateReceiver.notifyJustInService(context, false);
        }
    }

    /**
     * Only clearing the flag has a side effect here, starting the downloader service again;
     * setting it just stores true after the trace log.
     */
    public static void setBatteryLow(Context context, boolean status) {
        Logger.trace("LDSettings", "setBatteryLow ", status);
        SettingsAccess.putBooleanSetting(context, BATTERY_LOW_KEY, status);
        if (status == false) {
            LoaderDroid.startDownloaderService(context);
        }
    }
}
