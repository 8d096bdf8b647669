/*
 * List activity that hands its menu inflater, creation callbacks, options menu, title changes and
 * back key to an ActionBarHelper built in the constructor. Subclasses supply theme and layout ids
 * through ResourceProvider, and the same instance is passed to the helper as both activity and
 * provider. Each override calls super before or after the delegate in a fixed order.
 */
package org.torbevex.android.compat;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public abstract class CompatListActivity extends ListActivity implements ResourceProvider
{
	final ActionBarHelper delegate;

	public CompatListActivity()
	{
		// Built in the constructor, before onCreate, so the delegate already exists when the first
		// lifecycle callback forwards to it.
		delegate = ActionBarHelper.create(this, this);
	}

	protected ActionBarHelper getDelegate()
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
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		delegate.onCreate(savedInstanceState);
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
		// Runs on every menu prepare, not only once, so the helper sees the menu each time it is
		// shown.
		delegate.onCreateOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The non-short-circuit | makes both the helper and super see every selected item, even
		// when the helper already handled it.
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
		// Back first tries to close an open action mode; the key is consumed only if the helper
		// reports that it finished one.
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
