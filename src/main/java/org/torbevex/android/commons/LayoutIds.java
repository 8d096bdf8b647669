/*
 * Holds int layout constants. BrowserFragment inflates f_browser, which must contain the web and
 * progress views.
 */
package org.torbevex.android.commons;

public final class LayoutIds
{
	public static final int drop_place = 2130903099;
	public static final int f_browser = 2130903101;
	public static final int list_item_wrapper_dragging = 2130903129;
	public static final int list_item_wrapper_selection = 2130903130;
}
