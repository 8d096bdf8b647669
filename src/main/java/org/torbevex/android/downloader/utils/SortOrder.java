/*
 * Declares an enum with exactly two sort directions, ASC and DESC.
 */
package org.torbevex.android.downloader.utils;

public enum SortOrder {
	ASC, DESC;
}
