/*
 * Writes the same three browser keys that BrowserPreferences reads; each getter returns a field
 * whose setters chain back to this editor.
 */
package org.torbevex.android.downloader.fragments;

import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.EditorHelper;

public final class BrowserPreferencesEditor extends EditorHelper<BrowserPreferencesEditor> {
    /**
     * Package-private, so callers get an editor only through BrowserPreferences.edit().
     */
    BrowserPreferencesEditor(SharedPreferences sharedPreferences) {
        super(sharedPreferences);
    }

    public BooleanPrefEditorField<BrowserPreferencesEditor> getLoadImages() {
        return booleanField("loadImages");
    }

    public BooleanPrefEditorField<BrowserPreferencesEditor> getAllowJavascript() {
        return booleanField("allowJavascript");
    }

    public BooleanPrefEditorField<BrowserPreferencesEditor> getRequestDesktopSite() {
        return booleanField("requestDesktopSite");
    }
}
