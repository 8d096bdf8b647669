/*
 * Offers a spinner of candidate names from four optional sources: title, server name, link name
 * and URL name. refresh rebuilds parallel labels and icons arrays from whichever sources are
 * non-null, always in that order, and then notifies observers. With no source set, the spinner
 * shows a single empty row with the name_label hint. setTitle refreshes on its own, but the other
 * three setters only store their value and need a later refresh call to show it.
 */
package org.torbevex.android.downloader.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.androidannotations.annotations.EBean;
import org.torbevex.android.downloader.R;

@EBean public class SourceSpinnerAdapter extends BaseAdapter {

    private String urlName;
    private String linkName;
    private String serverName;
    private String title;
    private int paddingLeft;
    private String[] labels;
    private int[] icons;
    private LayoutInflater inflater;

    public SourceSpinnerAdapter(Context context) {
        Resources r = context.getResources();
        // Used as the gap between the icon and the text in drop-down rows.
        paddingLeft = r.getDimensionPixelOffset(R.dimen.loading_item_padding_left);
        inflater = LayoutInflater.from(context);
    }

    private void updateItems() {
        // Counts the non-null sources. For example, with only title and urlName set, size is 2,
        // labels is [title, urlName] and icons is [0, ic_name_from_link].
        int size = (title != null? 1 : 0) + (serverName != null? 1 : 0) + (linkName != null? 1 : 0) +
                (urlName != null? 1 : 0);
        if (size == 0) {
            // Null arrays mark the empty state that getCount, getItem and both view methods check.
            labels = null;
            icons = null;
        } else {
            labels = new String [size];
            icons = new int[size];
            int index = 0;
            if (title != null) {
                labels[index] = title;
                // Icon 0 gives the title row no drawable when it is passed to
                // setCompoundDrawablesWithIntrinsicBounds.
                icons[index] = 0;
                ++index;
            }

            if (serverName != null) {
                labels[index] = serverName;
                icons[index] = R.drawable.ic_name_from_server;
                ++index;
            }

            if (linkName != null) {
                labels[index] = linkName;
                icons[index] = R.drawable.ic_name_from_link;
                ++index;
            }

            if (urlName != null) {
                labels[index] = urlName;
                icons[index] = R.drawable.ic_name_from_link;
                ++index;
            }
        }
    }

    public void setTitle(String name) {
        // Null or empty titles both count as absent; the other setters keep an empty string as a
        // real entry.
        if (TextUtils.isEmpty(name)) {
            title = null;
        } else {
            title = name;
        }
        refresh();
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public void setUrlName(String urlName) {
        this.urlName = urlName;
    }

    public Object getItem(int position) {
        return labels == null? null : labels[position];
    }

    public int getCount() {
        // Reports one row even when empty, so the spinner still shows its hint placeholder, for
        // which getItem returns null.
        return labels == null ? 1 : labels.length;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        TextView tv = (TextView)v.findViewById(android.R.id.text1);
        if (labels == null) {
            tv.setText(null);
            tv.setHint(R.string.name_label);
        } else {
            tv.setText(labels[position]);
        }
        return v;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        if (labels == null) {
            // The placeholder row has no caption and icon 0, so only the hint shows.
            return bindDropDownView(null, 0, convertView, parent);
        } else {
            return bindDropDownView(labels[position], icons[position], convertView, parent);
        }

    }

    private View bindDropDownView(String caption, int icon, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        TextView tv = (TextView)v.findViewById(android.R.id.text1);

        tv.setText(caption);
        // The hint appears only when the caption is empty.
        tv.setHint(R.string.name_label);
        tv.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        tv.setCompoundDrawablePadding(paddingLeft);
        return v;
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public void refresh() {
        updateItems();
        notifyDataSetChanged();
    }
}
