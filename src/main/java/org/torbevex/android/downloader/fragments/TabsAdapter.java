/*
 * Lists the owner's open tabs straight from its tag list, looking up each tab fragment by tag to
 * show its title, current URL and snapshot. The close button of each row carries that fragment as
 * its tag so TabClickListener can close it. It feeds the close-tabs dialog and, shifted by six
 * rows, the side menu.
 */
package org.torbevex.android.downloader.fragments;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.torbevex.android.downloader.R;

class TabsAdapter extends BaseAdapter {
    final BrowserTabsFragment owner;

    TabsAdapter(BrowserTabsFragment owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return owner.openTabs.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the tag string, which TabItemClickListener turns back into a fragment.
        return owner.openTabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The click listener is attached only when a row is inflated; a recycled row keeps it, and
        // only the button's tag is updated below.
        if (convertView == null) {
            convertView = owner.inflater.inflate(R.layout.li_browser_tab, parent, false);
            convertView.findViewById(R.id.close_window).setOnClickListener(
                    owner.tabClickListener);
        }

        CharSequence title1 = null;
        CharSequence url = null;

        final TextView titleView = (TextView) convertView.findViewById(android.R.id.text1);
        final TextView urlView = (TextView) convertView.findViewById(android.R.id.text2);
        final ImageView snapshotView = (ImageView) convertView.findViewById(R.id.browser_snapshot);
        final ImageView closeView = (ImageView) convertView.findViewById(R.id.close_window);
        final FragmentManager fragmentMgr = owner.getFragmentManager();
        final String tag = (String) owner.openTabs.get(position);

        Bitmap snapshot;

        final BrowserFragment2 fr = (BrowserFragment2) fragmentMgr.findFragmentByTag(tag);

        // If the tag has no fragment, both lines fall back to the empty-tab text, no snapshot is
        // shown, and the button's tag is cleared so a click does nothing.
        if (fr != null) {
            title1 = fr.getTitle();
            url = fr.getUrl();
            // The snapshot is looked up by the original URL, while the row shows the current URL.
            snapshot = owner.snapshotCache.getSnapshot(fr.getOriginalUrl());
            closeView.setTag(fr);
        } else {
            snapshot = null;
            closeView.setTag(null);
        }

        // A null or empty title or URL is replaced by the empty-tab text.
        if (TextUtils.isEmpty(title1)) {
            title1 = owner.getString(R.string.empty_browser_tab);
        }

        if (TextUtils.isEmpty(url)) {
            url = owner.getString(R.string.empty_browser_tab);
        }

        titleView.setText(title1);

        urlView.setText(url);

        snapshotView.setImageBitmap(snapshot);

        return convertView;
    }
}
