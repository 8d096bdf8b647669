package org.torbevex.android.downloader.fragments;

import android.content.SharedPreferences;

/**
 * Keys must match the ones read in BrowserPreferences, or edits land where no getter looks.
 */
public final class BrowserPreferencesEditor extends org.a.b.d.e {
    BrowserPreferencesEditor(SharedPreferences sharedPreferences) {
        super(sharedPreferences);
    }

    public org.a.b.d.c getLoadImages() {
        return d("loadImages");
    }

    public org.a.b.d.c getAllowJavascript() {
        return d("allowJavascript");
    }

    public org.a.b.d.c getRequestDesktopSite() {
        return d("requestDesktopSite");
    }
}
