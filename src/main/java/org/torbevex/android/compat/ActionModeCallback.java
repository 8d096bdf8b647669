/*
 * Callback that an action mode drives: create and prepare its menu, handle item clicks, and react
 * when it is destroyed.
 */
package org.torbevex.android.compat;

import android.view.Menu;
import android.view.MenuItem;

public interface ActionModeCallback
{
	public boolean onCreate(ActionModeWrapper mode, Menu menu);

	public boolean onPrepare(ActionModeWrapper mode, Menu menu);

	public boolean onItemClicked(ActionModeWrapper mode, MenuItem item);

	public void onDestroy(ActionModeWrapper mode);
}
