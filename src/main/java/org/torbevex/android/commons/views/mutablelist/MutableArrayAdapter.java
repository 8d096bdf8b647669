/*
 * An ArrayAdapter that also serves as the item-move listener, reordering its own items when told
 * that an item moved. The constructors follow ArrayAdapter's; the ones taking an array first copy
 * it into an ArrayList, so later remove and insert calls work on a resizable list.
 */
package org.torbevex.android.commons.views.mutablelist;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class MutableArrayAdapter<T> extends ArrayAdapter<T> implements OnListItemMovedListener {

	public MutableArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
		super(context, resource, textViewResourceId, objects);
	}

	public MutableArrayAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
		super(context, resource, textViewResourceId, MutableArrayAdapter.<T>convertToList(objects));
	}

	public MutableArrayAdapter(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
	}

	public MutableArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
		super(context, textViewResourceId, objects);
	}

	public MutableArrayAdapter(Context context, int textViewResourceId, T[] objects) {
		super(context, textViewResourceId, MutableArrayAdapter.<T>convertToList(objects));
	}

	public MutableArrayAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	@Override
	public void onItemMoved(int fromPosition, int toPosition) {
		T removed = getItem(fromPosition);
		// Notifications are paused so that observers see one change after both steps instead of
		// two.
		setNotifyOnChange(false);
		remove(removed);
		// toPosition is applied to the list after removal: moving 0 to 2 in [A, B, C] gives [B, C]
		// and then [B, C, A].
		insert(removed, toPosition);
		setNotifyOnChange(true);
		notifyDataSetChanged();
	}

	private static <T> List<T> convertToList(T[] objects) {
		ArrayList<T> lst = new ArrayList<T>(objects.length);
		for (T o : objects) {
			lst.add(o);
		}
		return lst;
	}

}
