/*
 * Style resource ids for the compat action bar, its home and regular items, title and progress
 * indicator, the app themes, the title style and the compat dialog. Most come as a base or
 * unsuffixed style plus Black and White variants.
 */
package org.torbevex.android.compat;

public final class StyleResources {
    public static final int ActionBar_Black=0x7f0a0008;
    public static final int ActionBar_White=0x7f0a0009;
    public static final int ActionBarTitle=0x7f0a000a;
    public static final int ActionBarTitle_Black=0x7f0a000b;
    public static final int ActionBarTitle_White=0x7f0a000c;
    public static final int ActionBarCompat=0x7f0a009c;
    public static final int ActionBarCompat_Black=0x7f0a009d;
    public static final int ActionBarCompat_White=0x7f0a009e;
    public static final int ActionBarCompatHomeItem=0x7f0a009f;
    public static final int ActionBarCompatItem=0x7f0a00a0;
    public static final int ActionBarCompatItemBase=0x7f0a00a1;
    public static final int ActionBarCompatProgressIndicator=0x7f0a00a2;
    public static final int ActionBarCompatProgressIndicator_Black=0x7f0a00a3;
    public static final int ActionBarCompatProgressIndicator_White=0x7f0a00a4;
    public static final int ActionBarCompatTitle_Black=0x7f0a00a5;
    public static final int ActionBarCompatTitle_White=0x7f0a00a6;
    public static final int ActionBarCompatTitleBase=0x7f0a00a7;
    public static final int AppTheme_Black=0x7f0a000d;
    public static final int AppTheme_White=0x7f0a000e;
    public static final int DialogCompat=0x7f0a00e0;
    public static final int DialogCompat_Black=0x7f0a00e1;
    public static final int DialogCompat_White=0x7f0a00e2;
    public static final int TitleStyle=0x7f0a0147;
    public static final int TitleStyle_Black=0x7f0a0148;
    public static final int TitleStyle_White=0x7f0a0149;
}
