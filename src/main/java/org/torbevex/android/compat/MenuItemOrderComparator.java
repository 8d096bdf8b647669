/*
 * Orders menu items ascending by getOrder by subtracting the second order from the first. For
 * example, orders 3 and 1 give 2, which places the second item first.
 */
package org.torbevex.android.compat;

import android.view.MenuItem;

import java.util.Comparator;

class MenuItemOrderComparator implements Comparator {
    final LegacyActionBarHelper helper;

    MenuItemOrderComparator(LegacyActionBarHelper helper) {
        this.helper = helper;
    }

    @Override
    public int compare(Object o, Object o1) {
        return compareByOrder((MenuItem) o, (MenuItem) o1);
    }

    public int compareByOrder(MenuItem menuItem, MenuItem menuItem1) {
        return menuItem.getOrder() - menuItem1.getOrder();
    }
}
