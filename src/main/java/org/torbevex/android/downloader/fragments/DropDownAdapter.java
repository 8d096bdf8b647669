/*
 * Backs a spinner with string items and draws each drop-down row with the platform's simple
 * dropdown layout, filled from getItem(position).
 */
package org.torbevex.android.downloader.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class DropDownAdapter extends ArrayAdapter<String> {
    final BaseLoadingItemFragment fragment;
    LayoutInflater inflater;

    DropDownAdapter(BaseLoadingItemFragment fragment, Context context, int resource, int textViewResourceId, String[] objects) {
        super(context, resource, textViewResourceId, objects);
        // The inflater comes from the fragment's activity, so the fragment must be attached when
        // this adapter is built.
        this.inflater = LayoutInflater.from(fragment.getActivity());
        this.fragment = fragment;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A fresh row is inflated, not attached to parent, only when no recycled view is
            // given.
            convertView = this.inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(getItem(position));
        return convertView;
    }
}
