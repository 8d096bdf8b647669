/*
 * An array adapter for the connection spinner that builds its drop-down rows from the platform's
 * simple_spinner_dropdown_item layout. The closed spinner still uses the resource and text view
 * ids passed to the constructor.
 */
package org.torbevex.android.downloader.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class ConnectionSpinnerAdapter extends ArrayAdapter<String> {
  LayoutInflater inflater;
  final BaseLoadingItemFragment fragment;
  
  ConnectionSpinnerAdapter(BaseLoadingItemFragment fragment, Context context,
      int resource, int textViewResourceId, String[] objects) {
    super(context, resource, textViewResourceId, objects);
    // The inflater comes from fragment.getActivity(), not from the context argument.
    this.inflater = LayoutInflater.from(fragment.getActivity());
    this.fragment = fragment;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    // A recycled row is reused, and only its text1 label is reset to the string at this position.
    if(convertView == null) {
      convertView = inflater.inflate(
          android.R.layout.simple_spinner_dropdown_item, parent, false);
    }
    TextView tv = (TextView)convertView.findViewById(android.R.id.text1);
    tv.setText(getItem(position));
    return convertView;
  }
}
