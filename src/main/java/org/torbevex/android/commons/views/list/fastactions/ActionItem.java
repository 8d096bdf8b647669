/*
 * Mutable holder for one action; its title is drawn beneath the selected icon.
 */
package org.torbevex.android.commons.views.list.fastactions;

public class ActionItem {
    public int id;
    public int icon;
    public String title;
}
