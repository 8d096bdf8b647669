/*
 * Option that asks for one exact size and writes itself into a resizer url, which
 * ResizingOption.parse turns back into this class.
 */
package org.torbevex.android.commons.downloader;

import java.net.URLEncoder;

class ExactlyResizingOption extends ResizingOption {

    private int width;

    private int height;

    public ExactlyResizingOption(int width, int height) {
        this.width = width;
        this.height = height;
    }
    
    @Override
    public boolean needsResize(int realWidth, int realHeight) {
        // A 200x100 target against a 200x100 image gives false, and any zero or negative size on
        // either side also gives false.
        return (realWidth != width || realHeight != height) 
                && realWidth > 0 && realHeight > 0 
                && height > 0 && width > 0;
    }
    
    @Override
    public String toUrl(String url) {
        String encodedUrl = URLEncoder.encode(url);
        // For 200x100 this yields the prefix, then Exactly(200,100), then ", url=" and the
        // percent-encoded url.
        return URL_PREFIX + "Exactly" + '(' + width + ',' + height + ')' + ", url=" + encodedUrl;
    }
    
    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return "ResizingOption.Exactly" + ", width=" + width + ", height=" + height;
    }
}
