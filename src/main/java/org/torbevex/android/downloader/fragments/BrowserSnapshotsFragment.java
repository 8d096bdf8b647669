/*
 * Stores and serves small bitmap snapshots of web pages, keyed by link, using a size-limited file
 * cache and a 20-entry in-memory LruCache. storeSnapshot draws the page on the calling thread,
 * then saveBitmap writes a JPEG in the background and clearEntry, on the UI thread, drops the
 * stale memory entry and notifies listeners. getSnapshot only answers from memory; on a miss it
 * returns null and starts loadSnapshot, which decodes the file and puts the result in the cache
 * through putInCache. That call notifies listeners so they ask again and get a hit.
 */
package org.torbevex.android.downloader.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.webkit.WebView;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.res.DimensionPixelSizeRes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.torbevex.android.commons.downloader.SizeBasedFileCacheStrategy;
import org.torbevex.android.downloader.Log;
import org.torbevex.android.downloader.R;

@EFragment
public class BrowserSnapshotsFragment extends Fragment {
	
	private static final String TAG = "BrowserSnapshotsFragment";

	public static interface SnapshotsUpdatedListener  {
		public void handleSnapshotsUpdated();
	}

	
	@DimensionPixelSizeRes(R.dimen.browser_snapshot_height)
	int snapshotHeight;
	
	private SizeBasedFileCacheStrategy mFileCache;
	private LruCache<String, Bitmap> mMemoryCache;
	/**
	 * Listeners are told about every change to the memory cache; they are expected to call
	 * getSnapshot again.
	 */
	private List<SnapshotsUpdatedListener> mListeners = new ArrayList<BrowserSnapshotsFragment.SnapshotsUpdatedListener>();

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFileCache = new SizeBasedFileCacheStrategy("browser_snapshots",
				"browser_snapshots_tmp");
		mFileCache.setContext(getActivity());
		Bundle b = new Bundle();
		// The file cache is given a maximum size of 1000000 under the key
		// cache_strategy_max_cache_size before setup.
		b.putLong("cache_strategy_max_cache_size", 1000000);
		mFileCache.setup(b);
		// LruCache counts each entry as 1 by default, so this holds 20 bitmaps.
		mMemoryCache = new LruCache<String, Bitmap>(20);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mFileCache.cleanup();
	}
	
	/**
	 * Create bitmap in the current thread.
	 * Then run task in the worker thread (it will just store bitmap to file cache).
	 */
	public void storeSnapshot(WebView webView, String link) {
		Picture picture = webView.capturePicture();
		// An empty capture, with a width or height of 0, is skipped and nothing is stored.
		if (picture != null && picture.getWidth() > 0 && picture.getHeight() > 0) {
			// Both sides are capped at snapshotHeight, so a 1080x5000 page with snapshotHeight 200
			// becomes a 200x200 bitmap of its top-left corner.
			int width = Math.min(picture.getWidth(), snapshotHeight);
			int height = Math.min(picture.getHeight(), snapshotHeight);
			final Bitmap b = Bitmap.createBitmap(width, height,
					Bitmap.Config.RGB_565);
			final Canvas c = new Canvas(b);
			picture.draw(c);

			if (link.endsWith("/")) {
				link = link.substring(0, link.length() - 1);
			}
			saveBitmap(link, b);
		}
	}

	public Bitmap getSnapshot(String link) {
		if (link == null) {
			return null;
		}
		if (link.endsWith("/")) {
			link = link.substring(0, link.length() - 1);
		}
		Bitmap bitmap = null;
		Log.d(TAG, "getting snapshot for ", link);
		// A miss returns null right away, and the loaded bitmap only appears on a later call,
		// after listeners are notified.
		if ((bitmap = mMemoryCache.get(link)) == null) {
			loadSnapshot(link);
		}
		return bitmap;
	}

	public void addSnapshotsUpdatedListener(SnapshotsUpdatedListener listener) {
		mListeners.add(listener);
	}

	public void removeSnapshotsUpdatedListener(SnapshotsUpdatedListener listener) {
		mListeners.remove(listener);
	}

	// ====================================================================
	// = Background tasks
	// ====================================================================
	
	@Background
	void loadSnapshot(String link) {
		// Load snapshot from file cache
		Object key = mFileCache.getKeyByUri(Uri.parse(link));

		// If there is no file for the key, nothing is cached and listeners are not notified.
		if (mFileCache.exists(key)) {
			InputStream inputStream = null;
			try {
				inputStream = getActivity()
						.getContentResolver().openInputStream(
								mFileCache.getCacheUri(key,
										"org.torbevex.android.downloader.images"));
				Bitmap b = BitmapFactory.decodeStream(inputStream);
				// A stream that cannot be decoded gives null and is skipped.
				if (b != null) {
					putInCache(link, b);
				}
			} catch (Exception e) {
				Log.w(TAG, "Failed to load snapshot from file cache", e);
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
	
	@Background
	void saveBitmap(String link, Bitmap b) {	
		Log.d(TAG, "saving bitmap for ", link);
		Uri uri = Uri.parse(link);
		Object key = mFileCache.getKeyByUri(uri);
		OutputStream outputStream = null;
		try {
			outputStream = mFileCache.openOutputStream(key);
			// JPEG at quality 75.
			b.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
		} catch (Exception e) {
			Log.w(TAG, "Failed to store snapshot", e);
			return;
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
		}
		// The entry is committed only when writing succeeded; on an exception the method returns
		// before this point.
		mFileCache.commitOutputStream(key);

		// Removes any older bitmap for the link from memory so the next getSnapshot reloads the
		// new file.
		clearEntry(link);
	}

	
	@UiThread
	void clearEntry(String link) {
		mMemoryCache.remove(link);
		notifyListeners();
	}

	@UiThread
	void putInCache(String link, Bitmap b) {
		mMemoryCache.put(link, b);
		notifyListeners();
	}

	private void notifyListeners() {
		for (SnapshotsUpdatedListener l : mListeners) {
			l.handleSnapshotsUpdated();
		}
	}
	
	public static Fragment create() {
		// Built through the subclass, so the background and UI-thread methods actually switch
		// threads.
		return BrowserSnapshotsFragment_.builder().build();
	}
	
}
