/*
 * Theme attribute resource ids for the compat bar and dialog. LegacyActionBarHelper resolves the
 * title style, item styles, back icon and action mode icon against the activity theme.
 * StyleableResources lists all of them in its AppTheme array.
 */
package org.torbevex.android.compat;

public final class AttrIds {
    public static final int actionBarCompatBackground = 0x7f010035;
    public static final int actionBarCompatShadow = 0x7f010033;
    public static final int actionBarCompatShadowReverse = 0x7f010034;
    /**
     * Resolved without following references, so its data is used directly as the drawable id of
     * the action mode finish button.
     */
    public static final int actionbarCompatActionModeIcon = 0x7f010030;
    public static final int actionbarCompatBackIcon = 0x7f01002f;
    public static final int actionbarCompatItemHomeStyle = 0x7f01002d;
    public static final int actionbarCompatItemStyle = 0x7f01002c;
    public static final int actionbarCompatProgressIndicatorStyle = 0x7f01002e;
    public static final int actionbarCompatTitleStyle = 0x7f01002b;
    public static final int borderDrawable = 0x7f010037;
    public static final int dialogCompatStyle = 0x7f010031;
    public static final int dialogDividerCompat = 0x7f010032;
    public static final int maskDrawable = 0x7f010036;
}
