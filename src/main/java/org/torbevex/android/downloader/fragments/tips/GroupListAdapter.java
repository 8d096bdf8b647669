/*
 * Draws the sample group rows with fixed content. The first row gets the theme's all-types icon
 * and the others get the video icon. Only the first row shows a counter of 3, and the paused flag
 * decides whether it is the in-progress or the paused counter. pause and resume flip that flag and
 * then ask the list to redraw.
 */
package org.torbevex.android.downloader.fragments.tips;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.torbevex.android.commons.views.mutablelist.MovableArrayAdapter;
import org.torbevex.android.downloader.R;

final class GroupListAdapter extends MovableArrayAdapter {
	final GroupsFastActionsFragment fragment;
	private int allIcon;
	private int videoIcon;
	/**
	 * Read only for row 0 in getView and changed only through pause and resume.
	 */
	private boolean paused;
	
	GroupListAdapter(
			GroupsFastActionsFragment fragment,
			Context context,
			int resource,
			int textViewResourceId
	) {
		super(context, resource, textViewResourceId);
		this.fragment = fragment;
		
		// One TypedValue is reused for both theme lookups, and each time its data is taken as a
		// drawable resource id for the row's left icon.
		TypedValue value = new TypedValue();
		
		fragment.getActivity().getTheme().resolveAttribute(R.attr.ld_iconMimeAll, value, false);
		allIcon = value.data;
		
		fragment.getActivity().getTheme().resolveAttribute(R.attr.ld_iconMimeVideo, value, false);
		videoIcon = value.data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		
		TextView name = (TextView) row.findViewById(android.R.id.text1);
		
		if (position == 0) {
			name.setCompoundDrawablesWithIntrinsicBounds(allIcon, 0, 0, 0);
		} else {
			name.setCompoundDrawablesWithIntrinsicBounds(videoIcon, 0, 0, 0);
		}
		
		TextView completed = (TextView) row.findViewById(R.id.counter_completed);
		TextView failed = (TextView) row.findViewById(R.id.counter_failed);
		TextView in_progress = (TextView) row.findViewById(R.id.counter_in_progress);
		TextView paused = (TextView) row.findViewById(R.id.counter_paused);
		TextView pending = (TextView) row.findViewById(R.id.counter_pending);
		
		completed.setVisibility(View.GONE);
		failed.setVisibility(View.GONE);
		pending.setVisibility(View.GONE);
		
		// Rows after the first hide both counters. The local TextView named paused hides the
		// field, which is why the field is read as this.paused.
		if (position != 0) {
			in_progress.setVisibility(View.GONE);
			paused.setVisibility(View.GONE);
		} else if (this.paused) {
			in_progress.setVisibility(View.GONE);
			paused.setVisibility(View.VISIBLE);
			paused.setText("3");
		} else {
			in_progress.setVisibility(View.VISIBLE);
			in_progress.setText("3");
			paused.setVisibility(View.GONE);
		}
		
		return row;
	}
	
	public void pause() {
		paused = true;
		notifyDataSetChanged();
	}
	
	public void resume() {
		paused = false;
		notifyDataSetChanged();
	}
	
}
