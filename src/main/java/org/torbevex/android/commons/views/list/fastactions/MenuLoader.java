/*
 * Inflates the given menu resource into a fresh MenuCollector and returns the recorded items as
 * FastAction objects, in the order the inflater added them.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.content.Context;
import android.view.MenuInflater;

public class MenuLoader {

  public static final FastAction[] loadMenuActions(Context context, int menuId) {
    MenuCollector collector = new MenuCollector();
    MenuInflater inf = new MenuInflater(context);
    inf.inflate(menuId, collector);
    return collector.toActions();
  }

}
