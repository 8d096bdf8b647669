/*
 * Turns a URL into a decoded drawable, synchronously. Downloader.downloadBlocking waits up to the
 * timeout for the stored content URI. BitmapUtils.decodeDrawable then decodes that URI, and the
 * URI and drawable are cached together per URL. A failed or timed-out download is cached too, as a
 * DownloadResult whose fields are null.
 */
package org.torbevex.android.commons.downloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import java.util.WeakHashMap;

public class BlockingImageDownloader {
	
	private Downloader downloader;
	private long timeout;

	/**
	 * Entries are keyed weakly by the URL string, so an entry can vanish once no caller still
	 * holds that key, and the next call downloads again.
	 */
	private WeakHashMap cache =  new WeakHashMap();
	
	
	public BlockingImageDownloader(Downloader downloader, long timeout) {
		this.downloader = downloader;
		this.timeout = timeout;
	}
	
	
	public Drawable getDrawable(Context ctx, String url) {
		return loadResult(ctx, url).drawable;
	}
	
	public DownloadResult loadResult(Context ctx, String url) {
		if (url == null) {
			throw new NullPointerException("url is null");
		}
		
		DownloadResult result = (DownloadResult) cache.get(url);
		
		if (result == null) {
			Uri downloadedUri = downloader.downloadBlocking(ctx, url, timeout);
			Drawable bm = loadDrawable(ctx, downloadedUri);
			result = new DownloadResult(downloadedUri, bm);
			cache.put(url, result);
		}
		
		return result;
	}
	
	
	/**
	 * A null URI yields null at once. Any Throwable from opening or decoding the stream, including
	 * OutOfMemoryError, is logged and also yields null.
	 */
	private Drawable loadDrawable(Context ctx, Uri uri) {
		
		if (uri != null) {
			try {
				return BitmapUtils.decodeDrawable(ctx.getContentResolver().openInputStream(uri), ctx, null);
			} catch (Throwable t) {
					Log.w("BlockingImageDownloader", "failed to create drawable from stream", t);
				}
			}
		
		return null;
	}
}
