/*
 * Holds one shared image Downloader for the given provider authority, with refreshing of outdated
 * entries turned off.
 */
package org.torbevex.android.downloader.utils;

import org.torbevex.android.commons.downloader.Downloader;

public class MyDownloader {
	public static final String DOWNLOADER_AUTHORITY = "org.torbevex.android.downloader.images";
	public static final Downloader INSTANCE;
	static {
		INSTANCE = new Downloader(DOWNLOADER_AUTHORITY);
		INSTANCE.setUpdateOutdated(false);
	}
}
