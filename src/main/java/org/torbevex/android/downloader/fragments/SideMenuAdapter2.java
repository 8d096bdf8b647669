/*
 * Backs the side menu list with SideMenuItem objects. Each item creates and binds its own row view
 * and decides its view type and whether it is enabled.
 */
package org.torbevex.android.downloader.fragments;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.torbevex.android.commons.views.mutablelist.MovableArrayAdapter;

class SideMenuAdapter2 extends MovableArrayAdapter {
    final SideMenuFragment fragment;
    final LayoutInflater inflater;
    final int padding;
    private TypedValue typedValue;

    SideMenuAdapter2(SideMenuFragment fragment, Context context, int textViewResourceId, SideMenuItem[] objects, LayoutInflater inflater, int padding) {
        super(context, textViewResourceId, objects);
        this.typedValue = new TypedValue();
        this.fragment = fragment;
        this.inflater = inflater;
        this.padding = padding;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        SideMenuItem item = (SideMenuItem) getItem(position);
        if (convertView == null) {
            // Only a missing convertView makes the item create a view. A recycled view is bound as
            // given, which works because the list returns only views of the same type.
            view = item.createView(this.inflater, parent);
        } else {
            view = convertView;
        }
        item.bindView(view, this.typedValue, this.padding);
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType() returns item ids, so each id must be from 0 to 4 to fit these five
        // types.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        SideMenuItem item = (SideMenuItem) getItem(position);
        return item.getId();
    }

    @Override
    public boolean isEnabled(int position) {
        SideMenuItem item = (SideMenuItem) getItem(position);
        return item.isClickable();
    }
}
