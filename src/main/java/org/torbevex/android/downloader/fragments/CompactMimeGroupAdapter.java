/*
 * Shows each compact mime group as a row with a title, a themed icon and five status counters. The
 * data comes from MimeGroupItem objects whose counters the fragment replaces on its update thread
 * before asking for a redraw.
 */
package org.torbevex.android.downloader.fragments;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.torbevex.android.downloader.R;

class CompactMimeGroupAdapter extends ArrayAdapter<MimeGroupItem> {
    final CompactMimeGroupFragment fragment;
    final LayoutInflater inflater;
    /**
     * One instance serves the icon lookup of every row instead of a new one per getView() call.
     */
    private TypedValue typedValue;

    CompactMimeGroupAdapter(CompactMimeGroupFragment fragment, Context context, int textViewResourceId, MimeGroupItem[] objects, LayoutInflater inflater) {
        super(context, textViewResourceId, objects);
        this.typedValue = new TypedValue();
        this.fragment = fragment;
        this.inflater = inflater;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled convertView is reused as it is; only when there is none is the compact row
        // inflated, without attaching it to parent.
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.li_mime_group_compact, parent, false);
        } else {
            view = convertView;
        }
        MimeGroupItem item = getItem(position);
        ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        TextView textView = (TextView) view.findViewById(R.id.text);
        setCounter(view.findViewById(R.id.counter_completed), item.counters.completed);
        setCounter(view.findViewById(R.id.counter_in_progress), item.counters.inProgress);
        setCounter(view.findViewById(R.id.counter_paused), item.counters.paused);
        setCounter(view.findViewById(R.id.counter_failed), item.counters.failed);
        setCounter(view.findViewById(R.id.counter_pending), item.counters.pending);
        textView.setText(item.titleRes);
        // With resolveRefs false, data holds the attribute's raw value, which the next line uses
        // directly as a drawable resource id.
        getContext().getTheme().resolveAttribute(item.iconAttr, this.typedValue, false);
        iconView.setImageResource(this.typedValue.data);
        return view;
    }

    // Hides the counter when it is zero
    private void setCounter(View counterView, int status) {
        // The cast is unchecked, so each of the five counter ids must name a TextView in the row
        // layout.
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
