/*
 * Option that resizes to a target size only when the image is wider than a threshold. Its url form
 * carries the threshold, the target width and the target height, in that order.
 */
package org.torbevex.android.commons.downloader;

import java.net.URLEncoder;

class IfWidthGreaterResizingOption extends ResizingOption {

    private int widthThreshold;
    private int targetWidth;
    private int targetHeight;

    public IfWidthGreaterResizingOption(int widthThreshold, int targetWidth, int targetHeight) {
        this.widthThreshold = widthThreshold;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    @Override
    public boolean needsResize(int realWidth, int realHeight) {
        // Height is ignored: with threshold 800, an image 1024 wide needs a resize and one 800
        // wide does not.
        return realWidth > widthThreshold;
    }
    
    @Override
    public String toUrl(String url) {
        String encodedUrl = URLEncoder.encode(url);
        return URL_PREFIX + "IfWidthGreater" + '(' + widthThreshold + ',' + targetWidth + ',' + targetHeight + ')'
            + ", url=" + encodedUrl;
    }

    @Override
    public int getHeight() {
        return targetHeight;
    }

    @Override
    public int getWidth() {
        return targetWidth;
    }
}
