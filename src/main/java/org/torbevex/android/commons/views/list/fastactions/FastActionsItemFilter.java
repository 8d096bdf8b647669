/*
 * Lets a caller answer, per item id and list position, whether fast actions are enabled.
 */
package org.torbevex.android.commons.views.list.fastactions;

public interface FastActionsItemFilter {

	public boolean isFastActionsEnabled(long itemId, int position);
	
}
