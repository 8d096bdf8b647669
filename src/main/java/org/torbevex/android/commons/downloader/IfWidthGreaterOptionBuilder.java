/*
 * Keeps a width threshold and builds an IfWidthGreater option from it, using the target size
 * passed to build.
 */
package org.torbevex.android.commons.downloader;

public class IfWidthGreaterOptionBuilder {
    private int widthThreshold;

    public IfWidthGreaterOptionBuilder(int widthThreshold) {
        this.widthThreshold = widthThreshold;
    }

    public ResizingOption build(int targetWidth, int targetHeight) {
        return new IfWidthGreaterResizingOption(widthThreshold, targetWidth, targetHeight);
    }
}
