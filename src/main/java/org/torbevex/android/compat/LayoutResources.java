package org.torbevex.android.compat;

/**
 * actionbar_compat is the layout the emulated helper installs as the custom window title.
 */
public final class LayoutResources {
    public static final int actionbar_compat=0x7f03001e;
    public static final int actionbar_indeterminate_progress=0x7f03001f;
    public static final int alert_dialog_content=0x7f030024;
}
