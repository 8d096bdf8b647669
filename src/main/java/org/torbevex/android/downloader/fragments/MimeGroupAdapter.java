/*
 * Draws each group of the movable list as a row whose title carries the themed icon as a left
 * compound drawable, beside five status counters that are hidden at zero.
 */
package org.torbevex.android.downloader.fragments;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.torbevex.android.commons.views.mutablelist.MovableArrayAdapter;
import org.torbevex.android.downloader.R;

class MimeGroupAdapter extends MovableArrayAdapter {
    final MimeGroupFragment fragment;
    final LayoutInflater inflater;
    /**
     * The pixel gap between the icon drawable and the title, taken by the fragment from a
     * dimension resource.
     */
    final int padding;
    /**
     * One instance is reused for the icon lookup of every row.
     */
    private TypedValue typedValue;

    MimeGroupAdapter(MimeGroupFragment fragment, Context context, int textViewResourceId, List<FastMimeGroupItem> objects, LayoutInflater inflater, int padding) {
        super(context, textViewResourceId, objects);
        this.typedValue = new TypedValue();
        this.fragment = fragment;
        this.inflater = inflater;
        this.padding = padding;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled convertView is used as it is; only a missing one leads to inflating
        // li_mime_group without attaching it.
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.li_mime_group, parent, false);
        } else {
            view = convertView;
        }
        // The cast holds because the fragment fills this adapter with FastMimeGroupItem objects
        // from loadGroups().
        FastMimeGroupItem group = (FastMimeGroupItem) getItem(position);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(group.titleRes);
        setCounter(view.findViewById(R.id.counter_completed), group.counters.completed);
        setCounter(view.findViewById(R.id.counter_in_progress), group.counters.inProgress);
        setCounter(view.findViewById(R.id.counter_paused), group.counters.paused);
        setCounter(view.findViewById(R.id.counter_failed), group.counters.failed);
        setCounter(view.findViewById(R.id.counter_pending), group.counters.pending);
        textView.setCompoundDrawablePadding(this.padding);
        getContext().getTheme().resolveAttribute(group.iconAttr, this.typedValue, false);
        // The raw attribute data serves as the left drawable's resource id; the zeros leave the
        // top, right and bottom empty.
        textView.setCompoundDrawablesWithIntrinsicBounds(this.typedValue.data, 0, 0, 0);
        return view;
    }

    // Hides the counter when it is zero
    private void setCounter(View counterView, int status) {
        // Each counter id must be a TextView in li_mime_group, or the cast throws.
        TextView view = (TextView) counterView;
        if (status == 0) {
            // A zero count takes no space.
            view.setVisibility(View.GONE);
            return;
        }
        // Needed because a recycled view may have been hidden.
        view.setVisibility(View.VISIBLE);
        view.setText(String.valueOf(status));
    }
}
