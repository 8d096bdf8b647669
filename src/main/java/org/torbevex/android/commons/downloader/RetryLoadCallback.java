/*
 * Wraps the callback given to ImageCache. A successful image goes into the memory cache before the
 * delegate hears of it. A failure triggers fresh loads through ImageCache.get until the retries
 * run out or the cache is no longer active.
 */
package org.torbevex.android.commons.downloader;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Retries failed loads a few times while the cache is active before notifying the delegate.
 */
class RetryLoadCallback implements ResultCallback {

    final ImageCache cache;
    final ResultCallback delegate;
    /**
     * Maps each url to the number of retries made so far; the entry is removed once the url
     * succeeds or is given up.
     */
    private Map retryCounts;
    
    RetryLoadCallback(ImageCache cache, ResultCallback delegate) {
        this.cache = cache;
        this.delegate = delegate;
        retryCounts = new HashMap();
    }

    @Override
    public void onResult(String url, AtomicReference imageRef, boolean success) {

        if(!success || imageRef.get() == null) {
            Log.w(ImageCache.TAG, "Image load failed: " + url); 
            // While the cache is inactive no retry could download, so the failure is passed on at
            // once.
            if(!cache.active) {
                retryCounts.remove(url);
                this.delegate.onResult(url, imageRef, success);
                return;
            }
            
            if (!retryCounts.containsKey(url)) {
                // try one more time
                Log.d(ImageCache.TAG, "trying one more time");
                retryCounts.put(url, new AtomicInteger(1));
                // Dropping both the pending and the cached entry makes get find no reference and
                // start a new load.
                cache.pendingRequests.remove(url);
                cache.memoryCache.remove(url);
                cache.get(url);
            } else {
                int retry = ((AtomicInteger)retryCounts.get(url)).incrementAndGet();
                // Counts run 1, 2, 3 across retries, so after three retries the fourth failure in
                // a row is reported.
                if (retry <= 3) {
                    Log.d(ImageCache.TAG, "trying one more time");
                    cache.pendingRequests.remove(url);
                    cache.memoryCache.remove(url);
                    cache.get(url);
                } else {
                    Log.w(ImageCache.TAG, "tried several times, but failed, just notifying about failure");
                    retryCounts.remove(url);
                    this.delegate.onResult(url, imageRef, success);
                }
            }
            return;
        }
        
        
        retryCounts.remove(url);
        // The real reference replaces the empty placeholder that startLoad put in the cache.
        cache.memoryCache.put(url, imageRef);
        this.delegate.onResult(url, imageRef, success);
    }
}
