/*
 * Makes the size-based file cache shrink oversized images and keep "permanent-" entries around
 * longer. When remove is called with a key, the image in that key's temp file is downsampled
 * toward screen width before the parent's remove runs. Afterwards, if the key starts with
 * "permanent-", the cache file's last-modified time is pushed into the future. attach must run
 * first, because it records the screen size and compression level that the resize uses.
 */
package org.torbevex.android.commons.downloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;

public class PermanentImagesCacheStrategy extends SizeBasedFileCacheStrategy {
    private static final boolean DEBUG = false;
    private static final String TAG = "ImageResizingCacheStrategy";

    /**
     * Added to the current time when stamping a permanent file's last-modified date: 356 days in
     * milliseconds.
     */
    private static final long PERMANENT_FILE_LIFETIME = DateUtils.DAY_IN_MILLIS * 356;
    int mWidth;
    int mHeight;
    int mCompressionLevel;

    @Override
    public void attach(Context context) {
        super.attach(context);
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        // Taken from the screen at attach time, so it depends on the current orientation.
        mWidth = display.getWidth();
        mHeight = display.getHeight();
        mCompressionLevel = 100;
    }

    @Override
    public void remove(Object key) {
        final String fname = (String) key;
        // Any resize error is logged and swallowed, so the parent's remove and the permanent-file
        // stamping still happen.
        try {
            final File file = tempFileFor(fname);
            tryResizeImage(file);
        } catch (Throwable e) {
            Log.w(TAG, "Failed to resize image", e);
        }
        super.remove(key);
        final File f = cacheFileFor(fname);
        if (isPermanent(f)) {
            Log.d(TAG, "permanent file detected, insreasing its life: " + keyFromFile(f));
            // If the date cannot be set, the IllegalStateException escapes remove.
            if (!f.setLastModified(System.currentTimeMillis() + PERMANENT_FILE_LIFETIME))
                throw new IllegalStateException("Failed to set permanent file age");
        }
    }

    private boolean isPermanent(File file) {
        return keyFromFile(file).startsWith("permanent-");
    }

    /**
     * Only images wider than the screen are considered. inSampleSize is an integer division: a
     * 2000-pixel image on a 720-pixel screen gives 2, but 1000/720 gives 1, so that image is left
     * alone. A null bitmap means the image could not be decoded, and the file stays untouched;
     * otherwise the file is overwritten in place.
     */
    private void tryResizeImage(final File file) throws FileNotFoundException {
        final BitmapFactory.Options fastDetectImageSize = fastDetectImageSize(file);
        if (fastDetectImageSize.outWidth > mWidth) {
            // Reuses the bounds-only options and switches them to a full decode.
            BitmapFactory.Options opts = fastDetectImageSize;
            opts.inScaled = true;
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = opts.outWidth / mWidth;
            if (opts.inSampleSize > 1) {
                final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
                if (bitmap != null) {
                    BitmapUtils.compressToFile(bitmap, mCompressionLevel, file);
                }
            }
        }
    }

    /**
     * With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates no
     * pixels. For an unreadable file outWidth stays negative, so tryResizeImage skips it.
     */
    private BitmapFactory.Options fastDetectImageSize(File file) {
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inScaled = false;
        BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        return opts;
    }

    public String toString() {
        return new StringBuilder("NewsFeedCacheStrategy").append("\n").append("based on ").append(super.toString()).toString();
    }

}
