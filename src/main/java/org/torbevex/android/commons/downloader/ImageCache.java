package org.torbevex.android.commons.downloader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Image loading cache that keeps loaded images in a memory cache sized as a
 * percentage of the memory class.
 */
public class ImageCache {
    
    static final String TAG = ImageCache.class.getSimpleName();
    private static final int MAX_RETRIES = 3;
    private static AtomicReference emptyReference = new AtomicReference();
    LruCache memoryCache;
    private Context context;
    private AsyncImageDownloader loader;
    boolean active = false;
    Map pendingRequests = new LinkedHashMap();
    
    
    /**
     * Construct new ImageCache.
     * 
     * @param context some context, for instance, processContext
     * @param downloader downloader for images
     * @param callback third party callback that will be notified about result of loading 
     * @param percentMemoryClassToReserve percent of memory class that may be used for cache
     */
    public ImageCache(Context context, Downloader downloader, ResultCallback callback, int percentMemoryClassToReserve) {
        this.context = context;
        this.loader = new AsyncImageDownloader(downloader, wrapCallback(callback));
        createMemoryCache(context, percentMemoryClassToReserve);
        loader.register(this.context);
    }

    /**
     * Construct new ImageCache with default 17% of memory class reserved fot cache.
     * 
     * @param context some context, for instance, processContext
     * @param downloader downloader for images
     * @param callback third party callback that will be notified about result of loading 
     */
    public ImageCache(Context context, Downloader downloader, ResultCallback callback) {
        this(context, downloader, callback, 17);
    }
    
    private void createMemoryCache(Context context, int memoryClassPercentToReservice) {
        int memoryClass = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        int imageMemoryClass = (int)(1024 * 1024 * memoryClass / 100f * memoryClassPercentToReservice);
        memoryCache = new DrawableLruCache(this, imageMemoryClass);
    }

    /**
     * @return immediately return image or null
     */
    public Drawable get(String url) {
        Drawable drawable = null;
        if (url != null) {
            AtomicReference reference = getPending(url);
            reference = reference == null ? getCached(url) : reference;
            if (reference != null) {
                drawable = (Drawable) reference.get();
            } else {
                startLoad(url, false);
            }
        }
        return drawable;
    }
    
    public Drawable[] getAll(String[] urls) {
        Drawable[] drawables;
        if (urls == null || urls.length == 0) {
            drawables = new Drawable[0];
        } else {
            drawables = new Drawable[urls.length];
            for (int i = 0; i < urls.length; i++) {
                drawables[i] = get(urls[i]);
            }
        }
        
        return drawables;
    }

    /**
     * Starts asynchronous preloading of image to memory but not into any view.
     */
    public void preloadToMemory(String url) {
        if(url != null && memoryCache.get(url) == null) {
            startLoad(url, false);
        }
    }
    
    /**
     * Starts asynchronous loading of image as a pending request, unless one is already pending.
     */
    public void prefetch(String url) {
        if (!pendingRequests.containsKey(url)) {
            startLoad(url, true);
        }
    }

    private AtomicReference getPending(String url) {
        AtomicReference reference = (AtomicReference) pendingRequests.get(url);
        return reference == null ? null : reference;
    }

    private AtomicReference getCached(String url) {
        return (AtomicReference) memoryCache.get(url);
    }
    
    private void startLoad(String url, boolean prefetchOnly) {
        AtomicReference newRef = new AtomicReference();

        if (!prefetchOnly) {
            memoryCache.put(url, emptyReference);
        } else {
            pendingRequests.put(url, newRef);
        }
        
        if (active) {
            loader.download(context, url, newRef);
        }
    }

    private ResultCallback wrapCallback(ResultCallback callback) {
        return new RetryLoadCallback(this, callback);
    }

    public void pause() {
        active = false;
        loader.pause(context);
    }
    
    public void resume() {
        active = true;
        loader.resume(context);
    }
    
    public void stop() {
        active = false;
        loader.unregister(context);
    }
    
}
