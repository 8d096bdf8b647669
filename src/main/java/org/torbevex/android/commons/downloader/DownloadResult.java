/*
 * Pairs a download's stored content URI with the drawable decoded from it; either can be null.
 */
package org.torbevex.android.commons.downloader;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Immutable result of download
 */
public final class DownloadResult {
	
	public final Uri uri;
	public final Drawable drawable;

	public DownloadResult(Uri uri, Drawable bm) {
		super();
		this.uri = uri;
		this.drawable = bm;
	}
	
	

}
