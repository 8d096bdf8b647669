/*
 * Preference activity that forwards post-create, menu inflation, options menu, title changes and
 * the back key to an ActionBarHelper created in the constructor. The helper receives this activity
 * as both host and ResourceProvider, so subclasses must return valid theme and layout ids. Unlike
 * the list and fragment variants, onCreate is not overridden here.
 */
package org.torbevex.android.compat;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public abstract class CompatPreferenceActivity extends PreferenceActivity implements ResourceProvider
{
	final ActionBarHelper delegate;

	public CompatPreferenceActivity()
	{
		delegate = ActionBarHelper.create(this, this);
	}

	public ActionBarHelper getDelegate()
	{
		return delegate;
	}

	@Override
	public MenuInflater getMenuInflater()
	{
		MenuInflater inflater = super.getMenuInflater();
		return delegate.getMenuInflater(inflater);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		delegate.onPostCreate(savedInstanceState);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The helper sees the menu on each prepare, before super decides whether it is shown.
		delegate.onCreateOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Single | evaluates both sides, so super is called even when the helper consumed the
		// item.
		return delegate.onOptionsItemSelected(item) | super.onOptionsItemSelected(item);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color)
	{
		delegate.setTitle(title, color);
		super.onTitleChanged(title, color);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is swallowed only when an action mode was actually closed; otherwise normal back
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			if (delegate.finishActionMode())
				return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public abstract int getThemeResId();

	@Override
	public abstract int getLayoutResId();
}
