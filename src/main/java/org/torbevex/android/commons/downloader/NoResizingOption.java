/*
 * Option that never resizes. toUrl returns the url unchanged, so parse reads it back as NONE, and
 * both sizes are zero.
 */
package org.torbevex.android.commons.downloader;

final class NoResizingOption extends ResizingOption {

    @Override
    public boolean needsResize(int realWidth, int realHeight) {
        return false;
    }

    @Override
    public String toUrl(String url) {
        return url;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public int getWidth() {
        return 0;
    }
}
