/*
 * Presents a side menu of six fixed entries at positions 0 to 5, followed by one row per open tab;
 * tab rows are delegated to the owner's tab adapter at the position minus six. Count and items
 * follow the tab adapter, so TabsAdapterObserver notifications keep this list in step.
 */
package org.torbevex.android.downloader.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.torbevex.android.downloader.R;

class SideMenuAdapter extends BaseAdapter {
    final BrowserTabsFragment owner;

    SideMenuAdapter(BrowserTabsFragment owner) {
        this.owner = owner;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 5 are fixed entries; for example, position 7 is type 1 and shows tab
        // index 1.
        return position <= 5 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (getItemViewType(position) == 0) {
            return createSideMenuView(position, convertView, parent);
        }

        // Shifts past the six fixed entries: position 6 is the first tab.
        return owner.tabsAdapter.getView(position - 5 - 1, convertView, parent);
    }

    private View createSideMenuView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = owner.inflater.inflate(R.layout.li_side_menu_item, parent, false);
        }

        String title;

        // Each fixed position gets its own string; position 4 is the downloader entry and position
        // 5 the exit entry.
        if (position == 0) {
            title = owner.getString(R.string.popular_webpages);
        } else if (position == 1) {
            title = owner.getString(R.string.menu_bookmarks);
        } else if (position == 2) {
            title = owner.getString(R.string.history_tab_title);
        } else if (position == 3) {
            title = owner.getString(R.string.add_browser_tab);
        } else if (position == 5) {
            title = owner.getString(R.string.exit_browser);
        } else if (position == 4) {
            title = owner.getString(R.string.open_downloader);
        } else {
            title = null;
        }

        final TextView titleView = (TextView) convertView.findViewById(android.R.id.text1);

        titleView.setText(title);

        return convertView;
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Position 6 returns the first tab's tag.
        return this.owner.tabsAdapter.getItem(position - 5 - 1);
    }

    @Override
    public int getCount() {
        // With two tabs open, the menu has 8 rows.
        return this.owner.tabsAdapter.getCount() + 5 + 1;
    }
}
