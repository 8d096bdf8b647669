/*
 * Color resource ids for the black and white action bar title colors.
 */
package org.torbevex.android.compat;

public final class ColorResources {
    public static final int actionbar_title_color_black=0x7f0d000a;
    public static final int actionbar_title_color_white=0x7f0d000b;
}
