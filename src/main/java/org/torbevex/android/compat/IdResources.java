/*
 * View and menu item ids used by the compat layouts: the bar container and its title view, the
 * finish item for action modes, and the dialog's layout, divider, content, bottom line and three
 * buttons.
 */
package org.torbevex.android.compat;

public final class IdResources {
    public static final int actionbar_compat=0x7f0e0004;
    public static final int actionbar_compat_title=0x7f0e0005;
    /**
     * ItemClickListener compares against this id to tell the finish button from ordinary items.
     */
    public static final int menu_action_mode_complete=0x7f0e000e;
    public static final int button2=0x7f0e00af;
    public static final int LinearLayout1=0x7f0e00a9;
    public static final int divider=0x7f0e00aa;
    public static final int dialog_content=0x7f0e00ab;
    public static final int dialog_compat_bottom_line=0x7f0e00ac;
    public static final int buttons_layout=0x7f0e00ad;
    public static final int button1=0x7f0e00ae;
    public static final int button3=0x7f0e00b0;
}
