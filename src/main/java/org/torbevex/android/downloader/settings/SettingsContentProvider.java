/*
 * Serves app settings to other components through a content provider backed by a private
 * SharedPreferences file named public_settings. On first access that file is filled from the
 * default shared preferences. After that, query returns the stored string for the key in the URI's
 * last segment, and update writes each given value as a string, then sends one change notification
 * per key. SettingsAccess is the client, and the notify URIs match constants such as
 * DownloadSettings.SPEED_LIMIT_URI, so observers of those URIs hear of each write.
 */
package org.torbevex.android.downloader.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.Map;
import java.util.Set;

public class SettingsContentProvider extends ContentProvider {
    
    private static final String PREFS_NAME = "public_settings";
    
    private volatile SharedPreferences cachedPreferences;

    /**
     * onCreate does no work, so the preferences load on the first query or update.
     */
    private SharedPreferences getPreferences() {
        if (cachedPreferences == null) {
            synchronized (this) {
                cachedPreferences = loadPreferences(getContext());
            }
        }
        return cachedPreferences;
    }

    // Copies the default preferences into the public ones until both sync flags are set
    private SharedPreferences loadPreferences(Context context) {
        Context ctx = getContext();
        SharedPreferences preferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Both flags are set together, so the copy runs when either is missing; once both are
        // stored, later loads skip it.
        if (!preferences.getBoolean("__synced", false) || 
            !preferences.getBoolean("__synced2", false)
        ) {
            SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor editor = preferences.edit();
            PreferenceHelper.copyPrefsToEditor(defaultPrefs, editor);
            editor.putBoolean("__synced", true);
            editor.putBoolean("__synced2", true);
            editor.commit();
        }
        return preferences;
    }
    
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        String key = uri.getLastPathSegment();
        // One column named after the key and one row holding the value, or null when absent; e.g.
        // .../common_pref_ll_speed_limit with "100" stored yields the single cell "100".
        MatrixCursor cursor = new MatrixCursor(new String[] { key }, 1);
        cursor.addRow(new Object[] { getPreferences().getString(key, null) });
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        SharedPreferences.Editor editor = getPreferences().edit();
        Set<Map.Entry<String, Object>> entries = values.valueSet();
        // Values are stored as text through toString, e.g. Boolean true becomes "true"; a null
        // value is passed on as null.
        for (Map.Entry<String, Object> entry : entries) {
            Object value = entry.getValue();
            if (value != null) {
                editor.putString(entry.getKey(), value.toString());
            } else {
                editor.putString(entry.getKey(), null);
            }
        }
        editor.commit();
        // Notifications go out only after commit, so an observer that queries on change reads the
        // new value.
        for (Map.Entry<String, Object> entry : entries) {
            getContext().getContentResolver().notifyChange(Uri.withAppendedPath(uri, entry.getKey()), null);
        }
        // Returns 1 whatever the number of entries, and the selection arguments are ignored.
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

}
