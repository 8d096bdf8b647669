/*
 * Holds one int constant, ic_drag_zone, in a final class.
 */
package org.torbevex.android.commons;

public final class DrawableIds
{
	public static final int ic_drag_zone = 2130837698;
}
