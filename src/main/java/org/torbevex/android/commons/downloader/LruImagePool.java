package org.torbevex.android.commons.downloader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Images downloader pool, uses {@link LruCache}
 * (that's why named Lru). 
 * 
 * Good for relatively small sets of images which can stay in memory.
 * Only limits memory used by downloaded resources. 
 * 
 * In this implementation images can also be downloaded into permanent
 * cache, which is <b>not cleaned up</b>.
 * 
 * Does not use object pool to reuse memory allocated for images.
 * 
 * Does not keep track of used images to control their eviction.
 *  
 * @see AsyncImageDownloader
 *
 */
public class LruImagePool {

    private static final String TAG = LruImagePool.class.getSimpleName();
    /**
     * Shared placeholder marking a url as requested. sizeOf counts it as 0 bytes.
     */
    private static AtomicReference<Drawable> sEmptyRef = new AtomicReference<Drawable>();
    private static final int LOAD_RETRIES_COUNT = 3;

    private Context mContext;
    private LruCache<String, AtomicReference<Drawable>> mMemoryCache;
    private AsyncImageDownloader mDownloader;
    private boolean mIsResumed = false;
    private Map<String, AtomicReference<Drawable>> mPermanentCache;
    private Map<AtomicReference<Drawable>, String> mPendingDownloads = new LinkedHashMap<AtomicReference<Drawable>, String>();

    /**
     * Does not fetch any images until {@link #onResume()} called.
     * Constructs default LRU cache with 17 percent of memory
     */
    public LruImagePool(Context ctx, Downloader d, AsyncImageDownloader.ImageDownloadListener l) {
        this(ctx, d, l, 17);
    }

    /**
     * Does not fetch any images until {@link #onResume()} called
     * 
     * @param percentFromTotalMemory percent of the application memory class
     * used for the LRU cache
     */
    public LruImagePool(Context ctx, Downloader d, AsyncImageDownloader.ImageDownloadListener l, int percentFromTotalMemory) {
        mPermanentCache = new LinkedHashMap<String, AtomicReference<Drawable>>();
        mContext = ctx;
        mDownloader = new AsyncImageDownloader(d, wrap(l));
        initLruCache(ctx, percentFromTotalMemory);
        mDownloader.onCreate(mContext);
    }

    private void initLruCache(Context ctx, int percentFromTotalMemory) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        int memClass = am.getMemoryClass();

        // Example: a memory class of 64 MB at 17 percent gives about 11.4 million bytes.
        final int cacheSize = (int) (1024 * 1024 * memClass / 100.0f * percentFromTotalMemory);
        mMemoryCache = new LruCache<String, AtomicReference<Drawable>>(cacheSize) {
            @Override
            protected int sizeOf(String key, AtomicReference<Drawable> drawableRef) {
                int size = 0;
                Drawable drawable = drawableRef.get();
                if (drawable != null) {
                    if (drawable instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        size = bitmap.getRowBytes() * bitmap.getHeight();
                    } else {
                        throw new IllegalArgumentException(
                            "Drawable in cache is not a BitmapDrawable");
                    }
                }
                return size;
            }

            // Evicted bitmaps are not recycled here.
            @Override
            protected void entryRemoved(boolean evicted, String key,
                    AtomicReference<Drawable> oldValue, AtomicReference<Drawable> newValue) {
            }
        };
    }

    /**
     * Returns image for supplied url, or null and starts loading it
     * when it is not requested yet
     */
    public Drawable getImage(String url) {
        if (url == null) return null;

        // The permanent map is checked first. A placeholder hit returns null and starts no new
        // request.
        AtomicReference<Drawable> permanent = getPermanentDrawable(url);
        if (permanent == null) permanent = getCachedDrawable(url);

        if (permanent != null) {
            return permanent.get();
        }

        addNew(url, false);
        return null;
    }

    public Drawable[] getImages(String[] urls) {
        if (urls == null || urls.length == 0) return new Drawable[0];

        final int len = urls.length;
        Drawable[] drawables = new Drawable[len];
        for (int i = 0; i < len; i++)
            drawables[i] = getImage(urls[i]);
        return drawables;
    }

    public void prefetch(String url) {
        if (url == null) return;
        // Urls already cached, even as a placeholder, are not requested again.
        if (mMemoryCache.get(url) == null) addNew(url, false);
    }

    public void prefetchIntoPermanentCache(String url) {
        if (mPermanentCache.containsKey(url)) return;
        addNew(url, true);
    }

    private AtomicReference<Drawable> getPermanentDrawable(String url) {
        AtomicReference<Drawable> cached = mPermanentCache.get(url);
        return cached == null ? null : cached;
    }

    private AtomicReference<Drawable> getCachedDrawable(String url) {
        AtomicReference<Drawable> drawable = mMemoryCache.get(url);
        return drawable;
    }

    /**
     * A normal request caches only the placeholder; the loaded reference replaces it on success. A
     * permanent request keeps the same reference passed to the downloader.
     */
    private void addNew(String url, boolean permanent) {
        AtomicReference<Drawable> drawableRef = new AtomicReference<Drawable>();
        if (!permanent) {
            // empty entry marks url as requested until the image is loaded
            mMemoryCache.put(url, sEmptyRef);
        } else {
            mPermanentCache.put(url, drawableRef);
        }
        // While paused the url is marked and its download starts on resume.
        if (mIsResumed) {
            mDownloader.startAsyncDownload(mContext, url, drawableRef);
        } else {
            mPendingDownloads.put(drawableRef, url);
        }
    }

    private AsyncImageDownloader.ImageDownloadListener wrap(final AsyncImageDownloader.ImageDownloadListener delegate) {
        return new AsyncImageDownloader.ImageDownloadListener() {

            // Failure count per url, used only by this listener.
            private Map<String, AtomicInteger> mFailedMap = new HashMap<String, AtomicInteger>();

            @Override
            public void downloadComplete(String url, AtomicReference<Drawable> drawable,
                    boolean isSuccessfull) {

                if (isSuccessfull && drawable.get() != null) {
                    mFailedMap.remove(url);
                    // A success goes into the LRU cache, including urls that were prefetched into
                    // the permanent map.
                    mMemoryCache.put(url, drawable);
                    delegate.downloadComplete(url, drawable, isSuccessfull);
                } else {
                    Log.w(TAG, "Image load failed: " + url);
                    // While paused there is no retry; the failure is reported at once.
                    if (!mIsResumed) {
                        mFailedMap.remove(url);
                        delegate.downloadComplete(url, drawable, isSuccessfull);
                    } else if (!mFailedMap.containsKey(url)) {
                        Log.d(TAG, "trying one more time");

                        // Both caches are cleared so getImage requests the url again, now as a
                        // normal LRU entry. The count then goes 2, 3, 4, so the listener sees the
                        // failure after the fourth failed load.
                        mFailedMap.put(url, new AtomicInteger(1));
                        mPermanentCache.remove(url);
                        mMemoryCache.remove(url);
                        getImage(url);
                    } else {
                        if (mFailedMap.get(url).incrementAndGet() > LOAD_RETRIES_COUNT) {
                            Log.w(TAG, "tried several times, but failed, just notifying about failure");

                            // failed several times, just send failure event
                            mFailedMap.remove(url);
                            delegate.downloadComplete(url, drawable, isSuccessfull);
                        } else {
                            Log.d(TAG, "trying one more time");

                            mPermanentCache.remove(url);
                            mMemoryCache.remove(url);
                            getImage(url);
                        }
                    }
                }
            }

        };
    }

    public void onPause() {
        mIsResumed = false;
        mDownloader.onPause(mContext);
    }

    public void onResume() {
        mIsResumed = true;
        mDownloader.onResume(mContext);
        Map<AtomicReference<Drawable>, String> pending = new LinkedHashMap<AtomicReference<Drawable>, String>(mPendingDownloads);
        mPendingDownloads.clear();
        for (Map.Entry<AtomicReference<Drawable>, String> e : pending.entrySet()) {
            mDownloader.startAsyncDownload(mContext, e.getValue(), e.getKey());
        }
    }

    public void onDestroy() {
        mIsResumed = false;
        mDownloader.onDestroy(mContext);
    }

}
