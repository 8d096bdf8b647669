/*
 * Reads the three browser boolean settings from a private SharedPreferences file whose name is
 * derived from the Context's class. It also hands out an editor over that same file, and its
 * defaults match BrowserDefaults.
 */
package org.torbevex.android.downloader.fragments;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class BrowserPreferences extends SharedPreferencesHelper {
    public BrowserPreferences(Context context) {
        // Mode 0 is MODE_PRIVATE; because the name depends on context.getClass(), an Activity and
        // the Application context open different files.
        super(context.getSharedPreferences(getPrefsName(context) + "_BrowserPreferences", 0));
    }

    public BrowserPreferencesEditor edit() {
        return new BrowserPreferencesEditor(getSharedPreferences());
    }

    /**
     * Example: package "org.torbevex.android.downloader" and class
     * "org.torbevex.android.downloader.ui.Main" give "ui.Main". The '.' check keeps package "a.b" from
     * trimming class "a.bc.X", which stays whole.
     */
    private static String getPrefsName(Context context) {
        String prefix = context.getPackageName();
        String name = context.getClass().getName();
        int prefixLen = prefix.length();
        return name.startsWith(prefix) && name.length() > prefixLen && name.charAt(prefixLen) == '.'
        ? name.substring(prefixLen + 1)
                : name;
    }

    /**
     * Each getter wraps one key with the default returned when the key is absent; the keys must
     * stay in step with BrowserPreferencesEditor.
     */
    public BooleanPrefField getLoadImages() {
        return booleanField("loadImages", true);
    }

    public BooleanPrefField getAllowJavascript() {
        return booleanField("allowJavascript", true);
    }

    public BooleanPrefField getRequestDesktopSite() {
        return booleanField("requestDesktopSite", false);
    }
}
