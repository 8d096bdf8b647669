/*
 * Supplies a theme resource id and a layout resource id to ActionBarHelper.
 */
package org.torbevex.android.compat;

public interface ResourceProvider
{
	public abstract int getThemeResId();

	public abstract int getLayoutResId();
}
