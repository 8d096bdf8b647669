/*
 * Plain data for one menu action: hint label, icon resource and id.
 */
package org.torbevex.android.commons.views.list.fastactions;

public class FastAction {
    public String label;
    public int iconResId;
    public int id;
}
