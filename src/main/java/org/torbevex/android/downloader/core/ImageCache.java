/*
 * Holds one shared images Downloader, created with IMAGES_NAME and set at class load not to update
 * outdated entries.
 */
package org.torbevex.android.downloader.core;

import org.torbevex.android.commons.downloader.Downloader;

public class ImageCache {
	public static final String IMAGES_NAME = "org.torbevex.android.downloader.images";
	public static final Downloader imageCache = new Downloader(IMAGES_NAME);
	static {
		imageCache.setUpdateOutdated(false);
	}
}
