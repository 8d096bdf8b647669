/*
 * Styleable attribute arrays and their index constants, in the layout Android uses for styleable
 * resources: each index constant gives the position of its attribute within the matching array.
 */
package org.torbevex.android.compat;

public final class StyleableResources {
	/**
	 * Each AppTheme_ index must equal that attribute's position in AppTheme below. For example,
	 * actionBarCompatBackground is index 10, the last of the eleven entries.
	 */
	public static final int AppTheme_actionBarCompatBackground = 10;
	public static final int AppTheme_actionBarCompatShadow = 8;
	public static final int AppTheme_actionBarCompatShadowReverse = 9;
	public static final int AppTheme_actionbarCompatActionModeIcon = 5;
	public static final int AppTheme_actionbarCompatBackIcon = 4;
	public static final int AppTheme_actionbarCompatItemHomeStyle = 2;
	public static final int AppTheme_actionbarCompatItemStyle = 1;
	public static final int AppTheme_actionbarCompatProgressIndicatorStyle = 3;
	public static final int AppTheme_actionbarCompatTitleStyle = 0;
	public static final int AppTheme_dialogCompatStyle = 6;
	public static final int AppTheme_dialogDividerCompat = 7;

	/**
	 * Entry order matches the index constants above, so reordering entries requires changing those
	 * constants too.
	 */
	public static final int [] AppTheme = {
		AttrIds.actionbarCompatTitleStyle,
        AttrIds.actionbarCompatItemStyle,
        AttrIds.actionbarCompatItemHomeStyle,
        AttrIds.actionbarCompatProgressIndicatorStyle,
        AttrIds.actionbarCompatBackIcon,
        AttrIds.actionbarCompatActionModeIcon,
        AttrIds.dialogCompatStyle,
        AttrIds.dialogDividerCompat,
        AttrIds.actionBarCompatShadow,
        AttrIds.actionBarCompatShadowReverse,
        AttrIds.actionBarCompatBackground,
	};
 
	/**
	 * maskDrawable sits at position 0 and borderDrawable at position 1, matching the two constants
	 * below.
	 */
	public static final int [] BezelImageView = {
		AttrIds.maskDrawable,
		AttrIds.borderDrawable
	};
	public static final int BezelImageView_borderDrawable = 1;
	public static final int BezelImageView_maskDrawable = 0;
}
