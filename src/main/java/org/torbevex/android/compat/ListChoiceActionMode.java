/*
 * Base for multi-select on a ListView: beginSelection switches the list to multiple choice, checks
 * the first row and starts an action mode through the activity's helper. endSelection returns the
 * list to single choice and finishes the mode. When the mode is destroyed, onDestroy clears the
 * stored handle first and then calls endSelection. Subclasses supply the menu and its click
 * handling.
 */
package org.torbevex.android.compat;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import java.lang.reflect.Method;

public abstract class ListChoiceActionMode implements ActionModeCallback
{
	private FragmentCompatActivity activity;
	private ListView listView;
	/**
	 * Null until a mode is started, and set back to null when the mode is destroyed.
	 */
	ActionModeWrapper actionMode;

	public ListChoiceActionMode(FragmentCompatActivity activity, ListView listView)
	{
		this.activity = activity;
		this.listView = listView;
	}

	public void beginSelection(int firstItemId)
	{
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// setItemChecked takes a list position, so the argument is used as a position.
		listView.setItemChecked(firstItemId, true);
		actionMode = activity.getDelegate().startActionMode(this);
	}

	public void endSelection()
	{
		listView.clearChoices();
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Guards against a mode that was never started or has already been destroyed.
		if (actionMode != null)
			actionMode.finish();
	}

	public long[] getCheckedItemIds()
	{
		return readCheckedItemIds(listView);
	}

	public static long[] readCheckedItemIds(ListView listView)
	{
		long[] ids = null;
		try
		{
			// Looks the method up by name at run time and calls it; any exception, such as the
			// method being absent, falls back to getCheckItemIds.
			Method method  = listView.getClass().getMethod("getCheckedItemIds");
			ids = (long[]) method.invoke(listView);
		} catch (Exception ex)
		{
			ids = listView.getCheckItemIds();
		}
		return ids;
	}

	@Override
	public boolean onPrepare(ActionModeWrapper mode, Menu menu)
	{
		//nothing to do here
		return false;
	}

	@Override
	public void onDestroy(ActionModeWrapper mode)
	{
		// Cleared first so endSelection does not finish the mode that is being destroyed.
		actionMode = null;
		endSelection();
	}

	@Override
	public abstract boolean onCreate(ActionModeWrapper mode, Menu menu);

	@Override
	public abstract boolean onItemClicked(ActionModeWrapper mode, MenuItem item);
}
