/*
 * Keeps menu items in a list in the order they were added; each add creates a SimpleMenuItem bound
 * to this menu, and a title given as a resource is resolved right away through the context. Lookup
 * and removal by id scan the list from the front, so with duplicate ids only the first match is
 * found or removed. Group operations, sub-menus, intent options and shortcut actions throw
 * UnsupportedOperationException, while close and setQwertyMode do nothing.
 */
package org.torbevex.android.compat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;

/**
 * A plain list of SimpleMenuItems, used by the emulated action bar to learn which items the
 * activity's menu holds. Sub-menus, shortcuts and intent options are not supported.
 */
public class SimpleMenu implements Menu {
    private final Context context;
    private final ArrayList<SimpleMenuItem> items = new ArrayList<SimpleMenuItem>();

    public SimpleMenu(Context context) {
        this.context = context;
    }

    /**
     * SimpleMenuItem resolves its title resources through this context.
     */
    public Context getContext() {
        return context;
    }

    /**
     * SimpleMenuItem loads its icon drawables from these resources.
     */
    public Resources getResources() {
        return context.getResources();
    }

    @Override
    public MenuItem add(CharSequence title) {
        // Items added by title alone get id 0 and order 0, so findItem(0) returns the first of
        // them.
        return addInternal(0, 0, title);
    }

    @Override
    public MenuItem add(int titleRes) {
        return addInternal(0, 0, context.getString(titleRes));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        // groupId is dropped, and order is only stored on the item; it does not change the item's
        // place in the list.
        return addInternal(itemId, order, title);
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        // The title text is read once, here, at add time.
        return addInternal(itemId, order, context.getString(titleRes));
    }

    private MenuItem addInternal(int itemId, int order, CharSequence title) {
        SimpleMenuItem item = new SimpleMenuItem(this, itemId, order, title);
        items.add(item);
        return item;
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        throw new UnsupportedOperationException("This operation is not supported for SimpleMenu");
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        throw new UnsupportedOperationException("This operation is not supported for SimpleMenu");
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        throw new UnsupportedOperationException("This operation is not supported for SimpleMenu");
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        throw new UnsupportedOperationException("This operation is not supported for SimpleMenu");
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller,
            Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
        throw new UnsupportedOperationException("This operation is not supported for SimpleMenu");
    }

    @Override
    public void removeItem(int id) {
        // An id that matches no item is ignored rather than raising an error.
        int index = findItemIndex(id);
        if (index >= 0) {
            items.remove(index);
        }
    }

    @Override
    public void removeGroup(int groupId) {
        throw new UnsupportedOperationException("This operation is not supported for SimpleMenu");
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        throw new UnsupportedOperationException("This operation is not supported for SimpleMenu");
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        throw new UnsupportedOperationException("This operation is not supported for SimpleMenu");
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        throw new UnsupportedOperationException("This operation is not supported for SimpleMenu");
    }

    @Override
    public boolean hasVisibleItems() {
        // An empty menu, or one whose items are all hidden, gives false.
        for (SimpleMenuItem item : items) {
            if (item.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MenuItem findItem(int id) {
        int index = findItemIndex(id);
        // Returns null when no item has the id.
        return index < 0 ? null : items.get(index);
    }

    /**
     * Index of the first item with the id, or -1 when none has it.
     */
    private int findItemIndex(int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItemId() == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public MenuItem getItem(int index) {
        // The index is the insertion position; out-of-range values throw from ArrayList.get.
        return items.get(index);
    }

    @Override
    public void close() {
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        throw new UnsupportedOperationException("This operation is not supported for SimpleMenu");
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        // Shortcuts are never registered, so no key counts as one.
        return false;
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        throw new UnsupportedOperationException("This operation is not supported for SimpleMenu");
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
    }
}
