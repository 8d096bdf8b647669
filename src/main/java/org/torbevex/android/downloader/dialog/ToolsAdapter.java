/*
 * Adapter that shows each PrefValue tool as a two-line row, with the title and summary set from
 * string resource ids.
 */
package org.torbevex.android.downloader.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.torbevex.android.commons.views.mutablelist.MovableArrayAdapter;

class ToolsAdapter extends MovableArrayAdapter {
	final ToolsDialogFragment owner;
	final LayoutInflater inflater;

	ToolsAdapter(ToolsDialogFragment owner, Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
		// The inflater comes from the owner's activity, so the fragment must be attached when this
		// adapter is built.
		inflater = LayoutInflater.from(owner.getActivity());
		this.owner = owner;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused when the list passes a convertView; only new rows are inflated.
		if (convertView == null)
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		TextView title = (TextView) convertView.findViewById(android.R.id.text1);
		TextView summary = (TextView) convertView.findViewById(android.R.id.text2);
		PrefValue item = (PrefValue) getItem(position);
		// setText(int) resolves these ints as string resource ids.
		title.setText(item.keyIndex);
		summary.setText(item.sortOrder);
		return convertView;
	}
}
