/*
 * Size-limited file cache that shrinks wide images before they enter the cache and keeps
 * "permanent-" entries from eviction by dating them far in the future. On remove, the temp file is
 * downsampled and rewritten as JPEG first, then handed to the size-based logic, so the size check
 * sees the reduced file. Screen size is read in attach, which must run before any resize.
 */
package org.torbevex.android.commons.downloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Size limited cache which extends the life of permanent entries.
 * 
 * Before storing to cache images are downsampled to fit
 * current screen width.
 */
public class ImageResizingCacheStrategy extends SizeBasedFileCacheStrategy {
    private static final String TAG = "ImageResizingCacheStrategy";
    /**
     * 356 days in milliseconds; a last-modified time this far ahead sorts last by age and fails
     * the eviction and clear age checks until the margin has passed.
     */
    private static final long PERMANENT_AGE_MARGIN = 1000l * 60 * 60 * 24 * 356l;
    private static final boolean DEBUG5 = false;

    int screenWidth;
    int screenHeight;
    int jpegQuality;

    @Override
    public void attach(Context ctx) {
        super.attach(ctx);
        final WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        jpegQuality = 100;
    }


    @Override
    public void remove(Object key) {
        try {
            // Resize errors are only logged, so a failed resize does not stop the entry being
            // cached.
            compressToFit(tempFileFor((String) key));
        } catch(Throwable th) {
            Log.w(TAG, "Failed to resize image", th);
        }
        super.remove(key);

        File cf = cacheFileFor((String) key);
        // The prefix is tested on the decoded key, not on the file path.
        if(isPermanent(cf)) {
            Log.d(TAG, "permanent file detected, insreasing its life: " + keyFromFile(cf));
            if(!cf.setLastModified(System.currentTimeMillis() + PERMANENT_AGE_MARGIN)) {
                throw new IllegalStateException("Failed to set permanent file age");
            }
        }
    }

    private boolean isPermanent(File cf) {
        boolean result = keyFromFile(cf).startsWith("permanent-");
        return result;
    }

    /**
     * Resize image keeping aspect ratio and store it as jpeg.
     * 
     * @param f - image to resize.
     *   if image is not wider than screen, it will not be scaled
     * @throws FileNotFoundException
     */
    private void compressToFit(File f) throws FileNotFoundException {
        BitmapFactory.Options opts = readImageBounds(f);
        if(opts.outWidth > screenWidth) {
            opts.inScaled = true;
            opts.inJustDecodeBounds = false;
            // Integer ratio: a 2000-pixel-wide image on a 720-pixel screen gives 2 and is
            // rewritten; a 1000-pixel one gives 1 and is left unchanged.
            opts.inSampleSize = opts.outWidth / screenWidth;
            if(opts.inSampleSize > 1) {
                Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
                if(bitmap != null) {
                    BitmapUtils.compressToFile(bitmap, jpegQuality, f);
                }
            }
        }
    }

    private BitmapFactory.Options readImageBounds(File f) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inScaled = false;
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight; an
        // undecodable file leaves outWidth at -1, so nothing is resized.
        BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
        return opts;
    }

    @Override
    public String toString() {
        return "NewsFeedCacheStrategy\nbased on " + super.toString();
    }

}
