/*
 * Keeps page snapshot bitmaps keyed by URL, with one trailing slash stripped, in a small memory
 * LruCache backed by a file cache. captureSnapshot scales nothing but clips the WebView picture
 * into a bitmap and hands it to storeSnapshot, which writes a JPEG off the main thread and then
 * calls evict. getSnapshot reads memory and, on a miss, starts loadFromFileCache, which fills
 * memory through putSnapshot. Both evict and putSnapshot notify registered SnapshotListeners. The
 * thread switches promised by @Background and @UiThread happen in the ThreadSafeSnapshotFragment
 * subclass that newInstance returns.
 */
package org.torbevex.android.downloader.fragments;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;
import org.torbevex.android.commons.downloader.SizeBasedFileCacheStrategy;
import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.R;

@EFragment
public class SnapshotFragment extends Fragment {
    private static final String TAG = "BrowserSnapshotsFragment";
    
    /**
     * Raw list: entries are cast to SnapshotListener when notified, duplicates are kept, and each
     * copy is notified.
     */
    private List listeners = new ArrayList();

    @DimensionPixelSizeRes(R.dimen.browser_snapshot_height)
    int snapshotHeight;

    private SizeBasedFileCacheStrategy snapshotCache;

    private LruCache memoryCache;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        snapshotCache = new SizeBasedFileCacheStrategy("browser_snapshots", "browser_snapshots_tmp");
        snapshotCache.attach(getActivity());

        Bundle options = new Bundle();
        // Sets the file cache strategy's max-size option to 1000000 before first use.
        options.putLong("cache_strategy_max_cache_size", 1000000L);
        snapshotCache.restoreState(options);
        
        // With LruCache's default sizeOf of 1, this holds at most 20 bitmaps.
        memoryCache = new LruCache(20);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Snapshot files are cleared with the fragment, so they last only as long as it does.
        snapshotCache.clear();
    }

    public void captureSnapshot(WebView webView, String location) {
        Picture picture = webView.capturePicture();
        if (picture != null && picture.getWidth() > 0 && picture.getHeight() > 0) {
            // Both sides are capped at snapshotHeight; a 1080x4000 picture with snapshotHeight 200
            // gives a 200x200 RGB_565 bitmap holding the picture's top-left corner.
            Bitmap bitmap = Bitmap.createBitmap(
                    Math.min(picture.getWidth(), snapshotHeight),
                    Math.min(picture.getHeight(), snapshotHeight),
                    Bitmap.Config.RGB_565);
            picture.draw(new Canvas(bitmap));

            // Strips one trailing slash, matching getSnapshot, so "a/b/" and "a/b" share a key;
            // "a/b//" becomes "a/b/".
            if (location.endsWith("/")) {
                location = location.substring(0, location.length() - 1);
            }

            storeSnapshot(location, bitmap);
        }
    }

    public Bitmap getSnapshot(String uriString) {
        if (uriString == null) {
            return null;
        }
        
        if (uriString.endsWith("/")) {
            uriString = uriString.substring(0, uriString.length() - 1);
        }
        Logger.trace( TAG, "getting snapshot for ", uriString);
        
        // On a memory miss this returns null at once; the background load later stores the bitmap
        // through putSnapshot and notifies listeners, which should then ask again.
        Bitmap bitmap = (Bitmap) memoryCache.get(uriString);
        if (bitmap == null) {
            loadFromFileCache(uriString);
        }
        return bitmap;
    }

    public void addListener(SnapshotListener snapshotListener) {
        listeners.add(snapshotListener);
    }
    
    public void removeListener(SnapshotListener snapshotListener) {
        listeners.remove(snapshotListener);
    }
    
    /**
     * Runs off the main thread; a decoded bitmap reaches memory only through putSnapshot, while a
     * missing entry, undecodable data or a logged exception leaves memory untouched.
     */
    @Background
    void loadFromFileCache(String uriString) {
        Uri uri = Uri.parse(uriString);
        
        Object cacheKey = snapshotCache.fromUri(uri);
        if (snapshotCache.contains(cacheKey)) {
            try {
                Uri cacheUri = snapshotCache.createUri(cacheKey, "org.torbevex.android.downloader.images");
                ContentResolver resolver = getActivity().getContentResolver();
                InputStream input = resolver.openInputStream(cacheUri);

                Bitmap bitmap = BitmapFactory.decodeStream(input);
                if (bitmap != null) {
                    putSnapshot(uriString, bitmap);
                }
                input.close();
            } catch (Exception e) {
                Logger.warn( TAG, "Failed to load snapshot from file cache", e);
            }
        }
    }

    @Background
    void storeSnapshot(String uriString, Bitmap bitmap) {
        Logger.trace( TAG, "saving bitmap for ", uriString);
        Uri uri = Uri.parse(uriString);
            
        Object cacheKey = snapshotCache.fromUri(uri);
        OutputStream out = null;
        try {
            out = snapshotCache.openOutputStream(cacheKey);
            // JPEG at quality 75; a failure is logged, and the stream is still closed in finally,
            // with any close error ignored.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
        } catch (Exception e) {
            Logger.warn( TAG, "Failed to store snapshot", e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
        try {
            snapshotCache.remove(cacheKey);
        } catch (Exception e1) {
        }
        
        // Drops any in-memory copy for this URL and notifies listeners so rows rebind.
        evict(uriString);
    }
    
    /**
     * In ThreadSafeSnapshotFragment, this and putSnapshot run on the main thread, so listener
     * callbacks arrive there.
     */
    @UiThread
    void evict(String uriString) {
        memoryCache.remove(uriString);
        notifyListeners();
    }
    
    @UiThread
    void putSnapshot(String uriString, Bitmap bitmap) {
        memoryCache.put(uriString, bitmap);
        notifyListeners();
    }

    private void notifyListeners() {
        // Listeners must not add or remove themselves inside onSnapshotsChanged, since the
        // for-each iterator would then throw ConcurrentModificationException.
        for (Object l : this.listeners) {
            ((SnapshotListener)l).onSnapshotsChanged();
        }
    }
    
    public static Fragment newInstance() {
         // Returns the ThreadSafeSnapshotFragment subclass, where the annotated methods actually
         // switch threads; on a plain SnapshotFragment they would run inline on the caller's
         // thread.
         return ThreadSafeSnapshotFragment.factory().create();
    }
}
