/*
 * Supplies a new bitmap of the requested width and height.
 */
package org.torbevex.android.commons.downloader;

import android.graphics.Bitmap;

public interface BitmapProvider {

    Bitmap createBitmap(int width, int height);

}
