package org.torbevex.android.downloader.activities;

/**
 * Selects back-button behaviour and link handling for the browser activity.
 */
public enum BrowserMode {
  REPLACE_LINK, ADD_LINK, NORMAL
}
