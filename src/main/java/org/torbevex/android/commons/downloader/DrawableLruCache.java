/*
 * Memory cache of loaded images keyed by url. Each entry is a reference to a drawable, and size is
 * counted in bitmap bytes, so the limit ImageCache passes in is a byte budget.
 */
package org.torbevex.android.commons.downloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

import java.util.concurrent.atomic.AtomicReference;

class DrawableLruCache extends LruCache<String, AtomicReference> {

    final ImageCache owner;
    
    DrawableLruCache(ImageCache imageCache, int imageMemoryClass) {
        super(imageMemoryClass);
        this.owner = imageCache;
    }

    @Override
    protected int sizeOf(String key, AtomicReference ref) {
        // An empty reference, as stored while a load is still running, counts as zero bytes.
        Drawable value = (Drawable) ref.get();
        if (value == null) {
            return 0;
        }
        
        if (value instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) value).getBitmap();
            // Bytes per row times rows: a bitmap 50 rows high with 400-byte rows counts as 20000.
            return bitmap.getRowBytes() * bitmap.getHeight();
        } else {
            throw new IllegalArgumentException("Drawable in cache is not a BitmapDrawable");
        }
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, AtomicReference oldRef, AtomicReference newRef) {
    }
}
