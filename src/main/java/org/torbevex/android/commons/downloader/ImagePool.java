package org.torbevex.android.commons.downloader;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.torbevex.android.commons.downloader.AsyncImageDownloader.ImageDownloadListener;

/**
 * Keeps a bounded, access-ordered pool of drawables loaded asynchronously by url.
 */
public class ImagePool {

	private int mSize;
	private AsyncImageDownloader mDownloader;
	private Map<String, AtomicReference<Drawable>> mCache = new LinkedHashMap<String, AtomicReference<Drawable>>();
	private Context mContext;
	private boolean mPaused;

	public ImagePool(Context mContext, int size, Downloader downloader, ImageDownloadListener listener) {
		this.mContext = mContext;
		mSize = size;
		mDownloader = new AsyncImageDownloader(downloader, wrap(listener));
		mDownloader.onCreate(mContext);
	}

	/**
	 * Called when loading of the given url starts; does nothing by default.
	 *
	 * @param url
	 */
	protected void handleLoadingStarted(String url) {
	}

	/**
	 * Returns cached drawable for url, or null; starts loading if url is not in the pool.
	 *
	 * @param url
	 */
	public Drawable getImage(String url) {
		Drawable out = null;
		AtomicReference<Drawable> ref = mCache.remove(url);
		if (ref != null) {		
			mCache.put(url, ref);			
			out = ref.get();
		} else {
			addNew(url);
		}
		return out;
	}

	public void prefetch(String url) {
		if (!mCache.containsKey(url)) {
			addNew(url);
		}
	}

	private void addNew(String url) {
		if (!mPaused) {
			int cacheSize = mCache.size(); 
			if (cacheSize >= mSize) {
				// evict the least recently used entry
				Iterator<String> iterator = mCache.keySet().iterator();
				iterator.next();
				iterator.remove();
			}
			AtomicReference<Drawable> ref = new AtomicReference<Drawable>();
			mCache.put(url, ref);
			handleLoadingStarted(url);
			mDownloader.startAsyncDownload(mContext, url, ref);
		}
	}

	private ImageDownloadListener wrap(final ImageDownloadListener delegate) {
		return new ImageDownloadListener() {

			@Override
			public void downloadComplete(String url, AtomicReference<Drawable> drawable, boolean isSuccessfull) {
				delegate.downloadComplete(url, drawable, isSuccessfull);
			}
		};
	}

	public void onPause() {
		mDownloader.onPause(mContext);
		mPaused = true;
	}

	public void onResume() {
		mDownloader.onResume(mContext);
		mPaused = false;
	}

	public void onDestroy() {
		mDownloader.onDestroy(mContext);
	}
}
