/*
 * Reads and writes single settings as strings through the settings content provider at
 * AUTHORITY_URI. Reads query AUTHORITY_URI/key and take column 0 of the first row; writes send one
 * key-value pair through update. The typed getters convert the string and fall back to the
 * caller's default when nothing usable is stored.
 */
package org.torbevex.android.downloader.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import org.torbevex.android.commons.cursor.CursorUtils;
import org.torbevex.android.downloader.Logger;

public class SettingsAccess {
    
    public static final Uri AUTHORITY_URI = Uri.parse("content://org.torbevex.android.downloader.settings");

    public static String getSetting(Context context, String key) {
        String value = null;
        try {
            // Any exception from the query or the read is logged and yields null, which the typed
            // getters treat as unset.
            Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(AUTHORITY_URI, key), null, null, null, null);
            value = CursorUtils.getFirstString(cursor, 0);
        } catch (Exception e) {
            Logger.warn("SettingsAccess", "failed to get setting", e);
        }
        return value;
    }
    
    public static void putSetting(Context context, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        context.getContentResolver().update(AUTHORITY_URI, values, null, null);
    }

    public static void putBooleanSetting(Context context, String key, boolean status) {
        putSetting(context, key, Boolean.toString(status));
    }

    public static boolean getBooleanSetting(Context context, String key, boolean defaultValue) {
        String value = getSetting(context, key);
        if (value != null) {
            try {
                // parseBoolean doesn't throw: only "true" in any letter case gives true, and any
                // other stored text gives false rather than the default.
                defaultValue = Boolean.parseBoolean(value);
            } catch (Exception e) {
                // do nothing
            }
        }
        return defaultValue;
    }
    
    public static String getStringSetting(Context context, String key, String defaultValue) {
        String value = getSetting(context, key);
        return value != null ? value : defaultValue;
    }
    
    public static int getIntSetting(Context context, String key, int defaultValue) {
        String value = getSetting(context, key);
        // Null or empty text gives the default, as does unparsable text; e.g. "abc" with default 3
        // returns 3, while "5" returns 5.
        if (!TextUtils.isEmpty(value)) {
            try {
                defaultValue = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                // do nothing
            }
        }
        return defaultValue;
    }
}
