package org.torbevex.android.compat;

/**
 * Dimension ids. The button width sizes every emulated bar button except home.
 */
public final class DimenResources {
    /** Width for the buttons on the action bar. */
    public static final int actionbar_compat_button_width=0x7f090051;
    /** Width for the home button on the action bar. */
    public static final int actionbar_compat_button_home_width=0x7f090050;
    /** Height of the action bar. */
    public static final int actionbar_compat_height=0x7f090052;
}
