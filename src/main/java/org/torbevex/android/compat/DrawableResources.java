/*
 * Drawable resource ids for the compat action bar and dialogs. They cover item backgrounds for
 * normal, focused and pressed states, shadows and reversed shadows, dialog dividers and full
 * frames, back and done icons, and the launcher icon. Most come in black and white or dark and
 * light pairs.
 */
package org.torbevex.android.compat;

public final class DrawableResources {
    public static final int actionbar_compat_item=0x7f020047;
    public static final int actionbar_compat_item_focused=0x7f020048;
    public static final int actionbar_compat_item_pressed=0x7f020049;
    public static final int actionbar_shadow_black=0x7f02004a;
    public static final int actionbar_shadow_reverse_black=0x7f02004b;
    public static final int actionbar_shadow_reverse_white=0x7f02004c;
    public static final int actionbar_shadow_white=0x7f02004d;
    public static final int dialog_divider_horizontal_holo_dark=0x7f02009f;
    public static final int dialog_divider_horizontal_holo_light=0x7f0200a0;
    public static final int dialog_full_holo_dark=0x7f0200a1;
    public static final int dialog_full_holo_light=0x7f0200a2;
    public static final int ic_ab_back_holo_dark=0x7f0200a9;
    public static final int ic_ab_back_holo_light=0x7f0200aa;
    public static final int ic_cab_done_holo_dark=0x7f0200b5;
    public static final int ic_cab_done_holo_light=0x7f0200b6;
    public static final int ic_launcher=0x7f0200d0;
}
