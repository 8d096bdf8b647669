/*
 * Lets the pressed SideMenuItem handle a long press; its return value tells the list whether the
 * press was consumed.
 */
package org.torbevex.android.downloader.fragments;

import android.view.View;
import android.widget.AdapterView;

class SideMenuLongClickListener implements AdapterView.OnItemLongClickListener {
    final SideMenuFragment fragment;

    SideMenuLongClickListener(SideMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return ((SideMenuItem) parent.getItemAtPosition(position)).onLongClick();
    }
}
