package org.torbevex.android.compat;

/**
 * Handle passed to ActionModeCallback. ListChoiceActionMode finishes it on endSelection.
 */
public interface ActionModeWrapper
{
	public void invalidate();

	public void finish();

	public void setTitle(String title);

	public void setSubtitle(String subtitle);
}
