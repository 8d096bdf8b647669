/*
 * Callback interface invoked when the app theme has changed.
 */
package org.torbevex.android.downloader.settings;

public interface ThemeChangedListener {
    void handleThemeChanged();
}
