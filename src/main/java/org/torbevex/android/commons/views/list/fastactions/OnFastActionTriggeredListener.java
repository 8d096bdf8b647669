/*
 * Callback that receives the triggered action together with the list item id it applied to.
 */
package org.torbevex.android.commons.views.list.fastactions;

public interface OnFastActionTriggeredListener {
	
	void onFastActionTriggered(ActionItem item, long listItemId);
	
}
