/*
 * Result handler for ListImagesPool. It clears the load's in-progress mark, then either records a
 * failure or stores the image in the pool and its size bucket. It forwards the result to the
 * wrapped callback only while some view is bound to the url.
 */
package org.torbevex.android.commons.downloader;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

class ListImagesPoolCallback implements ResultCallback {
    
    final ListImagesPool pool;
    final ResultCallback delegate;
    
    ListImagesPoolCallback(ListImagesPool pingPong, ResultCallback transacted) {
        this.pool = pingPong;
        this.delegate = transacted;
    }
    
    @Override
    public void onResult(String url, AtomicReference imageInfo, boolean success) {
        
        synchronized (pool.lock) {
            pool.loadStartTimes.remove(url);
        }

        // A success with an empty reference counts as a failure.
        if (!success || imageInfo.get() == null) {
            Log.w("ListImagesPool", "failed to load image " + url);
            pool.failedUrls.add(url);
            if (pool.viewTracker.contains(url)) {
                this.delegate.onResult(url, imageInfo, success);
            }
            return;
        }
        
        synchronized (pool.lock) {
            // A drawable that is not a BitmapDrawable makes this cast throw.
            pool.drawables.put(url, ((BitmapDrawable) imageInfo.get()));
            pool.addToBucket(url, (Drawable) imageInfo.get());
            
            if (pool.viewTracker.contains(url)) {
                // The delegate runs while the pool lock is held.
                this.delegate.onResult(url, imageInfo, success);
            }
        }
    }
}
