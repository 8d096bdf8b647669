/*
 * FragmentActivity base that routes menu inflation, onCreate, onPostCreate, options menu handling,
 * title changes and the back key through an ActionBarHelper made in the constructor. Subclasses
 * provide theme and layout ids as the helper's ResourceProvider. ListChoiceActionMode uses
 * getDelegate to start action modes, so the back override here is what lets Back close a running
 * selection mode.
 */
package org.torbevex.android.compat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public abstract class FragmentCompatActivity extends FragmentActivity implements ResourceProvider
{
	final ActionBarHelper delegate;

	public FragmentCompatActivity()
	{
		// Created during construction so the helper exists before any lifecycle method forwards to
		// it.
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
		delegate.onCreateOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Both the helper and super always see the item, because | does not short-circuit.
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
		// When an action mode is open, Back closes it and stops there; otherwise the key goes to
		// super.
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
