/*
 * Holds the state of one menu item in plain fields; every setter returns the item, so calls can be
 * chained. Setters that take resource ids go through the owning SimpleMenu's context and
 * resources. Only title, condensed title, icon, intent, visibility and enabled state are stored.
 * Shortcut, checkable, click-listener, show-as-action and action-view calls are accepted and
 * ignored, and their getters report zero, false or null.
 */
package org.torbevex.android.compat;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * One item of a SimpleMenu: id, order, title, icon and the enabled/visible flags. The icon id is
 * resolved only when the icon is read.
 */
public class SimpleMenuItem implements MenuItem {
    private final SimpleMenu menu;
    private final int id;
    private final int order;
    private CharSequence title;
    private CharSequence titleCondensed;
    private Drawable iconDrawable;
    /**
     * 0 means no icon resource; the setters leave at most one of this and iconDrawable set.
     */
    private int iconResId = 0;
    private boolean enabled = true;
    private boolean visible = true;
    private Intent intent;

    public SimpleMenuItem(SimpleMenu menu, int id, int order, CharSequence title) {
        this.menu = menu;
        this.id = id;
        this.order = order;
        this.title = title;
    }

    @Override
    public int getItemId() {
        return id;
    }

    @Override
    public int getGroupId() {
        // Groups are not kept; every item reports group 0.
        return 0;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    @Override
    public MenuItem setTitle(int titleRes) {
        // Resolved at once into a string, so the item keeps the text and not the resource id.
        return setTitle(menu.getContext().getString(titleRes));
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        this.titleCondensed = title;
        return this;
    }

    @Override
    public CharSequence getTitleCondensed() {
        // Falls back to the full title until a condensed one is set; setting null brings the
        // fallback back.
        return titleCondensed != null ? titleCondensed : title;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        // Clearing the resource id makes getIconResId report 0 once a drawable replaces it.
        iconResId = 0;
        iconDrawable = icon;
        return this;
    }

    @Override
    public MenuItem setIcon(int iconResId) {
        // Dropping the drawable is needed because getIcon checks it first; without this an earlier
        // drawable would hide the new resource.
        iconDrawable = null;
        this.iconResId = iconResId;
        return this;
    }

    /**
     * Reports 0 when the icon was given as a drawable or not at all.
     */
    public int getIconResId() {
        return iconResId;
    }

    @Override
    public Drawable getIcon() {
        if (iconDrawable != null) {
            return iconDrawable;
        }
        if (iconResId != 0) {
            // Looked up on every call; nothing is cached, so each read goes to the menu's
            // resources.
            return menu.getResources().getDrawable(iconResId);
        }
        return null;
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    /**
     * Shortcuts are dropped, which matches SimpleMenu reporting no shortcut keys.
     */
    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        return this;
    }

    @Override
    public char getNumericShortcut() {
        return 0;
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        return this;
    }

    @Override
    public char getAlphabeticShortcut() {
        return 0;
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        return this;
    }

    @Override
    public boolean isCheckable() {
        return false;
    }

    @Override
    public MenuItem setChecked(boolean checked) {
        // Check state is not kept; isChecked stays false whatever is passed.
        return this;
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean hasSubMenu() {
        return false;
    }

    @Override
    public SubMenu getSubMenu() {
        return null;
    }

    @Override
    public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        // The listener is not stored, so it is never called.
        return this;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    /**
     * Requests for action-bar placement are ignored.
     */
    @Override
    public void setShowAsAction(int actionEnum) {
    }

    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        return this;
    }

    @Override
    public MenuItem setActionView(View view) {
        // Action views are not kept; getActionView returns null.
        return this;
    }

    @Override
    public MenuItem setActionView(int resId) {
        return this;
    }

    @Override
    public View getActionView() {
        return null;
    }

    @Override
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        return this;
    }

    @Override
    public ActionProvider getActionProvider() {
        return null;
    }

    @Override
    public boolean expandActionView() {
        // No action view exists, so expanding or collapsing never happens and reports false.
        return false;
    }

    @Override
    public boolean collapseActionView() {
        return false;
    }

    @Override
    public boolean isActionViewExpanded() {
        return false;
    }

    @Override
    public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        return this;
    }
}
