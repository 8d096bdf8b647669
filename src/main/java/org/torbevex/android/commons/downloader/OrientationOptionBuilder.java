/*
 * Collects a landscape size with withSize, then build adds the portrait size and creates an
 * orientation option. Without withSize, the landscape size stays 0x0.
 */
package org.torbevex.android.commons.downloader;

public class OrientationOptionBuilder {
    private int width;
    private int height;

    public OrientationOptionBuilder withSize(int landscapeWidth, int landscapeHeight) {
        this.width = landscapeWidth;
        this.height = landscapeHeight;
        return this;
    }

    public ResizingOption build(int portraitWidth, int portraitHeight) {
        OrientationResizingOption resizer = new OrientationResizingOption(width, height, portraitWidth, portraitHeight);
        return resizer;
    }

}
