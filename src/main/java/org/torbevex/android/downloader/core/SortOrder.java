package org.torbevex.android.downloader.core;

/**
 * Sort order.
 */
public enum SortOrder {
    /** Sort ascending */
    ASC,
    /** Sort descending */
    DESC;
}
