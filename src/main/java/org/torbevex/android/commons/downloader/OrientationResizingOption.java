/*
 * Option holding separate target sizes for landscape and portrait images. needsResize picks the
 * orientation from the real size and compares against the matching target.
 */
package org.torbevex.android.commons.downloader;

import java.net.URLEncoder;

class OrientationResizingOption extends ResizingOption {
    /**
     * Set by needsResize and read by getWidth and getHeight, so needsResize has to run before the
     * sizes are read; it starts as landscape.
     */
    private boolean landscape = true;
    private int landscapeWidth;
    private int landscapeHeight;
    private int portraitWidth;
    private int portraitHeight;

    public OrientationResizingOption(int landscapeWidth, int landscapeHeight, int portraitWidth, int portraitHeight) {
        this.landscapeWidth = landscapeWidth;
        this.landscapeHeight = landscapeHeight;

        this.portraitWidth = portraitWidth;
        this.portraitHeight = portraitHeight;
    }
    
    @Override
    public boolean needsResize(int realWidth, int realHeight) {
        // Non-positive sizes leave the stored orientation unchanged.
        if (realWidth <= 0 || realHeight <= 0) return false;
        // Square images count as landscape. Example: targets 800x600 and 600x800 with a real size
        // of 1200x1600 give portrait and true, and getWidth then returns 600.
        landscape = realWidth >= realHeight;

        return landscape
            ? (realWidth != landscapeWidth || realHeight != landscapeHeight)
            : (realWidth != portraitWidth || realHeight != portraitHeight);
    }

    @Override
    public int getWidth() {
        return landscape ? landscapeWidth : portraitWidth;
    }

    @Override
    public int getHeight() {
        return landscape ? landscapeHeight : portraitHeight;
    }

    @Override
    public String toUrl(String url) {
        String encodedUrl = URLEncoder.encode(url);
        return URL_PREFIX + "OrientationOption" + '(' + landscapeWidth + ',' + landscapeHeight + ',' + portraitWidth + ',' + portraitHeight + ')'
            + ", url=" + encodedUrl;
    }
}
