package org.torbevex.android.downloader.settings;

import android.content.Context;

/**
 * Reads and writes the clipboard auto-start flag through the settings provider. The flag is off
 * when never set.
 */
public class ClipboardMonitoringSettings {
    
    /**
     * Indicates whether or not the download clipboard monitoring should be
     * started right after the application is.
     */
    public static final String AUTO_START_CLIPBOARD_KEY = "auto_start_clipboard_monitoring";
    
    public static boolean isClipboardMonitoringEnabled(Context context) {
        return SettingsAccess.getBooleanSetting(context, AUTO_START_CLIPBOARD_KEY, false);
    }
    
    public static void setClipboardMonitoringEnabled(Context context, boolean status) {
        SettingsAccess.putBooleanSetting(context, AUTO_START_CLIPBOARD_KEY, status);
    }

}
