/*
 * Pairs an int array of the two AttrIds constants with the index of each constant in that array.
 */
package org.torbevex.android.commons;

public final class FastActionsListViewStyleable
{
  public static final int[] FastActionsListView = {AttrIds.leftMenu, AttrIds.rightMenu};
  /**
   * Index 0 picks AttrIds.leftMenu and index 1 picks AttrIds.rightMenu; both must change if the
   * array order changes.
   */
  public static final int FastActionsListView_leftMenu = 0;
  public static final int FastActionsListView_rightMenu = 1;
}
