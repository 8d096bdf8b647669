/*
 * Holds the two int constants that FastActionsListViewStyleable gathers into its attribute array.
 */
package org.torbevex.android.commons;

public final class AttrIds
{
	public static final int leftMenu = 2130772067;
	public static final int rightMenu = 2130772068;
}
