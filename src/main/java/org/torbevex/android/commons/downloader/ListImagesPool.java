/*
 * Keeps images for list views in memory and recycles their bitmaps. getDrawable records which url
 * each view shows and returns the image if it is loaded. Otherwise it starts a download, unless
 * one began in the last two minutes or the pool is paused. ListImagesPoolCallback stores each
 * loaded image and files its url in a bucket for its pixel size. When the downloader asks this
 * BitmapProvider for a bitmap, createBitmap takes one from the matching bucket whose url no view
 * shows and drops it from the pool, so its memory is reused; preallocate seeds buckets with blank
 * bitmaps for this. The lock object is shared with the callback.
 */
package org.torbevex.android.commons.downloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Pool of images shown in lists. Loaded images are grouped by size so that
 * bitmaps no longer bound to a view can be reused for new images of the same size.
 */

public class ListImagesPool implements BitmapProvider {
    
    private static final String TAG = "ListImagesPool";
    /**
     * Two minutes, 120000 ms: a load started longer ago no longer counts as running and may be
     * started again.
     */
    private static final long RECENTLY_LOADED_MS = 2 * 60 * 1000;
    Object lock = new Object();
    Map drawables;
    /*
     * tracks which urls are currently bound to image views
     */
    BidiListMap viewTracker;
    private AsyncImageDownloader loader;
    /**
     * The pool starts paused, so no download starts until resume is called.
     */
    private boolean paused = true;
    private Context context;
    /**
     * Maps each url to the time in ms its load started; the callback removes the entry when the
     * load ends.
     */
    HashMap loadStartTimes = new HashMap();
    /**
     * Off until the first preallocate finishes, so new size buckets are created without a warning
     * before then.
     */
    private boolean warnOnUnknownSize;
    /*
     * urls of pooled images, grouped by image size
     */
    private HashMap sizeBuckets;
    /**
     * Urls whose last load failed; markLoading removes a url again when it is retried.
     */
    HashSet failedUrls;
    
    public ListImagesPool(Context context, Downloader downloader, ResultCallback callback) {
        this.context = context;
        this.loader = new AsyncImageDownloader(
            downloader, 
            wrapCallback(callback), 
            this, 
            "album",
            "resizer",
            "permanent-http",
            "permanent-https"
        );
        // Registration happens here, and clear undoes it.
        this.loader.register(this.context);
        this.drawables = new HashMap();
        this.sizeBuckets = new LinkedHashMap();
        this.failedUrls = new HashSet();
        this.viewTracker = new BidiListMap();
    }
    
    public boolean isFailed(String url) {
        return failedUrls.contains(url);
    }
    
    public Drawable getDrawable(String url, ImageView imageView) {
        Drawable drawable = null;
        
        if (url != null) {
            synchronized (lock) {
                // The binding is recorded even when no image is returned, so the callback later
                // knows a view wants this url.
                viewTracker.put(url, imageView);
                if (drawables.containsKey(url)) {
                    return (BitmapDrawable) drawables.get(url);
                } else if (isLoading(url)) {
                    // A load is already running, and the image will arrive through the callback.
                    return drawable;
                } else if (!paused) {
                    // Marking under the lock keeps two callers from starting the same download.
                    markLoading(url);
                }
            }
            
            // The download itself is started outside the lock.
            if (!paused) {
                AtomicReference newRef = new AtomicReference();
                loader.download(context, url, newRef);
            }
        }

        return drawable;
    }
    
    private void markLoading(String url) {
        loadStartTimes.put(url, System.currentTimeMillis());
        // A retried url stops counting as failed.
        failedUrls.remove(url);
    }
    
    private boolean isLoading(String url) {
        Long state = (Long)loadStartTimes.get(url);
        if (state == null) return false;
        // Example: started at 10000 and now 140000; 130000 > 120000, so the entry is dropped and
        // false is returned.
        if (System.currentTimeMillis() - state > RECENTLY_LOADED_MS) {
            loadStartTimes.remove(url);
            return false;
        }
        return true;
    }

    /**
     * Starts loading image and saves only to drawables cache.
     * Use this to preload image that will be used some time later.
     */
    public void preload(String url) {
        // Preloading binds no view, so the callback stores the result without forwarding it to the
        // delegate.
        if (url != null && !paused) {
            synchronized (lock) {
                if (drawables.containsKey(url) || isLoading(url)) return;
                markLoading(url);
                
                AtomicReference newRef = new AtomicReference();
                loader.download(context, url, newRef);
            }
        }
    }

    public void unbindView(ImageView imageView) {
        viewTracker.remove(imageView);
    }
    
    @Override
    public Bitmap createBitmap(int requestedWidth, int requestedHeight) {
        Long bucketKey = bucketKey(requestedWidth, requestedHeight);

        synchronized (lock) {
            ArrayList bucket = (ArrayList) sizeBuckets.get(bucketKey);
            if (bucket != null) {
                // Buckets hold urls oldest first, because addToBucket moves a re-added url to the
                // end.
                for (Iterator iterator = bucket.iterator(); iterator.hasNext();) {
                    String url = (String) iterator.next();
                    // Urls still shown by a view are skipped, so their bitmap is not reused while
                    // on screen.
                    if (!viewTracker.contains(url)) {
                        // The entry leaves both the bucket and the drawables map, so this bitmap
                        // is not handed out again.
                        BitmapDrawable drawable = (BitmapDrawable) drawables.remove(url);
                        iterator.remove();
                        // A url with no stored drawable is dropped from the bucket, and the search
                        // goes on.
                        if (drawable != null) return drawable.getBitmap();
                    }
                }
            }
        }

        Log.w(TAG, "Failed to find preallocated image for reuse: " + requestedWidth + "x" + requestedHeight + ". This cause new allocation");
        return null;
    }

    private ResultCallback wrapCallback(ResultCallback callback) {
        return new ListImagesPoolCallback(this, callback);
    }
    
    public void resume() {
        paused = false;
        loader.resume(this.context);
    }
    
    public void pause() {
        paused = true;
        loader.pause(this.context);
    }
    
    public void clear() {
        loader.unregister(this.context);
    }
    
    void addToBucket(String url, Drawable drawable) {
        int realWidth = drawable.getIntrinsicWidth();
        int realHeight = drawable.getIntrinsicHeight();
        Long bucketKey = bucketKey(realWidth, realHeight);
        // Callers in ListImagesPoolCallback hold the lock when calling this.
        ArrayList bucket = (ArrayList) sizeBuckets.get(bucketKey);
        if (bucket == null) {
            bucket = new ArrayList(25);
            sizeBuckets.put(bucketKey, bucket);

            if (warnOnUnknownSize) {
                Log.w(TAG, "Pool got image of unknown size " + realWidth + "x" + realHeight + ". Image requested by " + url + "\n" +
                        "Images of such dimentions were not preallocated previosly, please check templates, this may cause OOM");
            }
        }

        // move the url to the end of its bucket
        bucket.remove(url);
        // Removing before adding keeps each url once per bucket and orders the bucket by last
        // addition.
        bucket.add(url);
    }
    
    public void preallocate(int requestedWidth, int requestedHeight, int numberOfImages) {
        Long bucketKey = bucketKey(requestedWidth, requestedHeight);
        ArrayList bucket = (ArrayList) sizeBuckets.get(bucketKey);

        // A size that already has a bucket, from an earlier preallocate or a loaded image, is not
        // preallocated again.
        if (bucket != null) {
            Log.w(TAG, "preallocateMemory for " + requestedWidth + "x" + requestedHeight + " ignored");
            return;
        }

        Log.d(TAG, "preallocateMemory for " + requestedWidth + "x" + requestedHeight);

        // Warnings are muted while this call creates its own bucket, then turned on for every new
        // size seen afterwards.
        warnOnUnknownSize = false;
        for (int i = 1; i <= numberOfImages; i++) {
            allocate(requestedWidth, requestedHeight, i);
        }
        warnOnUnknownSize = true;
    }

    private void allocate(int requestedWidth, int requestedHeight, int imageNumber) {
        // RGB_565 uses two bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(requestedWidth, requestedHeight, Bitmap.Config.RGB_565);
        // Density 0 is Bitmap.DENSITY_NONE, so the bitmap is not scaled for the screen.
        bitmap.setDensity(0);
        String url = "fake-url://" + requestedWidth + "x" + requestedHeight + "." + imageNumber;
        BitmapDrawable bmpDrawable = new BitmapDrawable(bitmap);
        drawables.put(url, bmpDrawable);
        addToBucket(url, bmpDrawable);
    }

    private Long bucketKey(int requestedWidth, int requestedHeight) {
        // 200x100 gives 20000100. The product is computed in int before widening, and keys stay
        // distinct only for heights below 100000.
        return (long) (requestedWidth * 100000 + requestedHeight);
    }
}
