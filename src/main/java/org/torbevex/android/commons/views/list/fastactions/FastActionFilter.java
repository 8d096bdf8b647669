/*
 * Decides, for an item id and its position, whether that row may start a fast action.
 */
package org.torbevex.android.commons.views.list.fastactions;

public interface FastActionFilter {

    public boolean accept(long id, int position);
    
}
