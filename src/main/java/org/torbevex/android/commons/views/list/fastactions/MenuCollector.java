/*
 * Acts as a write-only Menu for inflation. The four-argument add with a title is the one supported
 * way in; it records a SimpleMenuItem in call order, and toActions then turns the collected items
 * into FastAction objects. Every other Menu method throws UnsupportedOperationException, so a menu
 * resource that needs sub-menus, resource-id titles or lookups cannot be collected.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.torbevex.android.compat.SimpleMenuItem;

class MenuCollector implements Menu {

  /**
   * Raw list of the SimpleMenuItem objects returned by add, kept in insertion order; toActions
   * casts each entry back.
   */
  private List items = new LinkedList();

  @Override
  public MenuItem add(CharSequence title) {
    // Only add(groupId, itemId, order, title) records items; this overload and the others refuse
    // the call.
    throw new UnsupportedOperationException();
  }

  /**
   * Builds one FastAction per collected item at the same index, copying the id, the title text and
   * the icon resource id. An empty collector yields an empty array.
   */
  public FastAction[] toActions() {
    FastAction[] actions = new FastAction[items.size()];
    int idx = 0;
    for (Iterator i = items.iterator(); i.hasNext(); idx++) {
      SimpleMenuItem item = (SimpleMenuItem) i.next();
      FastAction action = new FastAction();
      action.id = item.getItemId();
      // A null title stays a null label rather than becoming the string "null".
      action.label = item.getTitle() == null ? null : item.getTitle().toString();
      action.iconResId = item.getIconResId();
      actions[idx] = action;
    }
    return actions;
  }

  @Override
  public MenuItem add(int titleRes) {
    throw new UnsupportedOperationException();
  }

  @Override
  public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
    // groupId is dropped, and the list keeps call order, so order is only passed into the
    // SimpleMenuItem and does not sort the resulting actions.
    SimpleMenuItem item = new SimpleMenuItem(null, itemId, order, title);
    items.add(item);
    return item;
  }

  @Override
  public MenuItem add(int groupId, int itemId, int order, int titleRes) {
    throw new UnsupportedOperationException();
  }

  @Override
  public SubMenu addSubMenu(CharSequence title) {
    throw new UnsupportedOperationException();
  }

  @Override
  public SubMenu addSubMenu(int titleRes) {
    throw new UnsupportedOperationException();
  }

  @Override
  public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
    throw new UnsupportedOperationException();
  }

  @Override
  public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void removeItem(int id) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void removeGroup(int groupId) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void clear() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setGroupVisible(int group, boolean visible) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setGroupEnabled(int group, boolean enabled) {
    throw new UnsupportedOperationException();
  }

  /**
   * Queries are refused as well; the collector holds items only for toActions.
   */
  @Override
  public boolean hasVisibleItems() {
    throw new UnsupportedOperationException();
  }

  @Override
  public MenuItem findItem(int id) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int size() {
    throw new UnsupportedOperationException();
  }

  @Override
  public MenuItem getItem(int index) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void close() {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isShortcutKey(int keyCode, KeyEvent event) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean performIdentifierAction(int id, int flags) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setQwertyMode(boolean isQwerty) {
    throw new UnsupportedOperationException();
  }

}
