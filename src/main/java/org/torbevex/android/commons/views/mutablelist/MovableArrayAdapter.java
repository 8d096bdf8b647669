/*
 * ArrayAdapter that applies a reported row move to its own list by removing the item and inserting
 * it again at the target index.
 */
package org.torbevex.android.commons.views.mutablelist;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class MovableArrayAdapter extends ArrayAdapter implements OnItemMovedListener {

  public MovableArrayAdapter(Context context, int resource, int textViewResourceId, List objects) {
    super(context, resource, textViewResourceId, objects);
  }

  public MovableArrayAdapter(Context context, int resource, int textViewResourceId, Object[] objects) {
    super(context, resource, textViewResourceId, toList(objects));
  }

  public MovableArrayAdapter(Context context, int resource, int textViewResourceId) {
    super(context, resource, textViewResourceId);
  }

  public MovableArrayAdapter(Context context, int resource, List objects) {
    super(context, resource, objects);
  }

  public MovableArrayAdapter(Context context, int resource, Object[] objects) {
    super(context, resource, toList(objects));
  }

  public MovableArrayAdapter(Context context, int resource) {
    super(context, resource);
  }

  /**
   * Change notices are held back so that remove and insert do not each refresh the list; one
   * notification follows. Moving 0 to 2 in [A, B, C, D] gives [B, C, A, D]. remove takes the first
   * equal element, so with equal duplicates an earlier copy may be the one moved.
   */
  @Override
  public void onItemMoved(int fromPosition, int toPosition) {
    Object movedItem = getItem(fromPosition);
    setNotifyOnChange(false);
    remove(movedItem);
    insert(movedItem, toPosition);
    setNotifyOnChange(true);
    notifyDataSetChanged();
  }

  /**
   * Copies the array into a resizable ArrayList so that onItemMoved can remove and insert.
   */
  private static List toList(Object[] data) {
    ArrayList list = new ArrayList(data.length);
    for (Object o : data) {
      list.add(o);
    }
    return list;
  }

}
