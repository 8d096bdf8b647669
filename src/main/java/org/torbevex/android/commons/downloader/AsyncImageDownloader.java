/*
 * Queues image requests per URL, asks a Downloader to fetch them, and decodes the results into
 * Drawables on a background HandlerThread. download records each AtomicReference under its url in
 * pendingRequests and activeUrls before starting the download. onFetched removes the url's
 * references and either reports failure through notifyListeners or posts a LoadRequest to the
 * prefetch thread. resume must run before download, since the object starts paused and download
 * throws while paused; resume also creates the prefetch thread and handlers. pause and unregister
 * tear the thread down, and clear the pending and active collections, either immediately or once
 * the last active url is notified.
 */
package org.torbevex.android.commons.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * <p>
 * takes {@link Downloader} and {@link ResultCallback} to serve queue of requests in an async manner.
 * </p>
 * 
 * 
 * 
 */
public class AsyncImageDownloader {

	/**
	 * Created by resume and nulled by stopPrefetch; a null looper is what makes resume start a new
	 * thread.
	 */
	private Looper prefetchLooper;
	private Handler prefetchHandler;

	Handler mainHandler;

	/**
	 * Maps each requested url to the list of AtomicReferences waiting for it. A second request for
	 * the same url is added to the existing list instead of creating a new entry.
	 */
	private Map pendingRequests = new HashMap();
	/**
	 * Urls not yet reported to listeners; while this is non-empty, pause only sets the flag and
	 * leaves the prefetch thread running.
	 */
	private Set activeUrls = new HashSet();

	/**
	 * Starts true, so download throws until resume has run.
	 */
	private boolean paused = true;
	/**
	 * Shared by every decodeDrawable call; the bounds-only pass writes outWidth and outHeight
	 * here.
	 */
	private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

	Downloader downloader;
	private ResultCallback listener;
	private BitmapProvider sizeProvider;

	private BroadcastReceiver receiver;
	private String[] schemes;

	public AsyncImageDownloader(Downloader downloader, ResultCallback listener, BitmapProvider sizeProvider, String... schemes) {
		this.downloader = downloader;
		this.listener = listener;
		this.sizeProvider = sizeProvider;
		this.schemes = schemes;
		this.receiver = new DownloadReceiver(this);
	}

	/**
	 * <b>NOTE</b>: to release allocated resources call {@link #unregister} method.
	 */
	public AsyncImageDownloader(Downloader downloader, ResultCallback listener) {
		// Passing null makes sizeProvider null and leaves schemes as an empty array, so decoding
		// takes the single-pass path and register adds no data schemes.
		this(downloader, listener, null);
	}

	/*
	 * hands fetched image over to prefetch thread, or notifies listeners of failure.
	 */
	protected void onFetched(String requestUrl, Uri imageUri) {

		// Urls not in the map, including those cleared by stopPrefetch, are ignored.
		if (!pendingRequests.containsKey(requestUrl)) {
			return;
		}

		List listeners = (List) pendingRequests.remove(requestUrl);
		// A null uri means the fetch failed, and every waiting reference is notified with success
		// false.
		if (imageUri == null) {

			notifyListeners(listeners, false, requestUrl);
		} else {

			// The decode request is only posted while the prefetch thread exists.
			if (prefetchHandler != null) {
				LoadRequest request = new LoadRequest();
				request.uri = imageUri;
				request.listeners = listeners;
				request.key = requestUrl;

				Message message = new Message();
				message.obj = request;

				prefetchHandler.sendMessage(message);
			}
		}

	}

	void notifyListeners(List listeners, boolean success, String requestUrl) {
		// The single ResultCallback is called once per waiting reference, each time with the same
		// url and success value.
		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			AtomicReference ref = (AtomicReference) it.next();
			listener.onResult(requestUrl, ref, success);
		}

		// url is no longer actively pending.
		activeUrls.remove(requestUrl);

		// If pause was requested in the meantime, this is where the thread gets stopped once the
		// last active url has been reported.
		if (paused) {
			stopWhenIdle();
		}
	}

	/**
	 * queues reference for the url and starts download.
	 * 
	 * @param url
	 * @param ref
	 * @param ensureDelivery
	 */
	public void download(Context context, String url, AtomicReference ref, boolean ensureDelivery) {
		if (ref == null) {
			throw new NullPointerException("dest is null");
		}

		if (url == null) {
			throw new NullPointerException("url is null");
		}

		if (paused) {
			throw new IllegalStateException("Image downloader is paused");
		}

		// Queued before the download starts, so a result for this url finds its references in
		// onFetched.
		queueReference(url, ref);

		downloader.startDownload(context, url, ensureDelivery, new long[] { 1000, 5000 });
	}

	/**
	 * @param url
	 *            not null
	 * @param ref
	 *            not null
	 */
	public void download(Context context, String url, AtomicReference ref) {
		download(context, url, ref, false);
	}

	/**
	 * decodes image behind the uri, or returns null on failure.
	 */
	Drawable decodeDrawable(Context context, Uri uri) {

		Drawable d = null;
		if (uri == null) {
			return d;
		}

		try {
			// Without a size provider the image is decoded in one pass from a single stream. On
			// SDK levels below 9 Drawable.createFromStream is used, and the finally block still
			// closes the stream after that early return.
			if (sizeProvider == null) {
				InputStream is = context.getContentResolver().openInputStream(uri);

				try {
					if (Build.VERSION.SDK_INT < 9) {
						return Drawable.createFromStream(is, null);
					}
					d = BitmapUtils.decodeDrawable(is, context, null);
				} finally {
					is.close();
				}

			} else {
				// With a size provider two streams are opened. The first pass, with
				// inJustDecodeBounds set, fills outWidth and outHeight without allocating pixels.
				// The provider then creates a bitmap of those dimensions, and the second pass
				// decodes into it.
				decodeOptions.inJustDecodeBounds = true;
				InputStream is = context.getContentResolver().openInputStream(uri);
				BitmapFactory.decodeStream(is, null, decodeOptions);
				is.close();

				Bitmap dest = sizeProvider.createBitmap(decodeOptions.outWidth, decodeOptions.outHeight);

				is = context.getContentResolver().openInputStream(uri);
				d = BitmapUtils.decodeDrawable(is, context, dest);
				is.close();
			}

		} catch (Throwable t) {
			// Any failure, including errors, is logged and null is returned.
			Log.w("AsyncImageDownloader", "failed to create drawable from stream", t);
		}
		return d;
	}

	private void queueReference(String url, AtomicReference ref) {
		List list = (List) pendingRequests.get(url);

		if (list == null) {
			list = new LinkedList();
			pendingRequests.put(url, list);
		}

		list.add(ref);
		activeUrls.add(url);

	}

	/**
	 * marks downloader as paused; prefetch thread is released once no downloads are active.
	 */
	public void pause(Context context) {
		// Stops the thread now only if no urls are active; otherwise notifyListeners stops it
		// after the last one.
		stopWhenIdle();
	}

	// sets paused flag and stops prefetching when idle
	private void stopWhenIdle() {
		paused = true;
		if (activeUrls.isEmpty()) {
			// no need to work. putting to sleep.
			stopPrefetch();
		}
	}

	/**
	 * clears paused flag and starts prefetch thread if needed.
	 */
	public void resume(Context context) {
		paused = false;
		// The thread and both handlers are created only while the looper is null, so repeated
		// resume calls just clear the paused flag.
		if (prefetchLooper == null) {
			HandlerThread prefetchThread = new HandlerThread("PrefetchThread");
			prefetchThread.start();
			this.prefetchLooper = prefetchThread.getLooper();
			this.prefetchHandler = new LoadHandler(this, prefetchLooper, context);
			this.mainHandler = new NotifyHandler(this);
		}
	}

	public void register(Context context) {
		// Once any data scheme is added, the filter matches only intents whose data uses one of
		// those schemes.
		IntentFilter filter = this.downloader.createResultFilter();
		if (this.schemes != null) {
			for (String s : this.schemes) {
				filter.addDataScheme(s);
			}
		}
		context.registerReceiver(this.receiver, filter);
	}

	public void unregister(Context context) {
		context.unregisterReceiver(receiver);
		stopPrefetch();
	}

	private void stopPrefetch() {
		// Quitting the looper ends the prefetch thread, and clearing pendingRequests makes later
		// onFetched calls for those urls return early.
		if (prefetchLooper != null) {
			prefetchLooper.quit();
		}
		prefetchHandler = null;
		prefetchLooper = null;
		mainHandler = null;
		pendingRequests.clear();
		activeUrls.clear();
	}

}
