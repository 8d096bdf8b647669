/*
 * Spinner adapter over TipsManager. The closed spinner shows each tip's position, the total count
 * and its title. Drop-down rows show the title and description, plus a new-tip icon for tips not
 * yet shown. Row views passed in are reused instead of inflated.
 */
package org.torbevex.android.downloader.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.adapters.TipEntry;
import org.torbevex.android.downloader.adapters.TipsManager;

final class TipsSpinnerAdapter extends BaseAdapter {
    private TipsManager tips;
	final LayoutInflater inflater;
	
	public TipsSpinnerAdapter(Context context, TipsManager tips) {
		this.tips = tips;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
		}

		TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        TipEntry tip = tips.getTip(position);

		// Positions are zero-based, so the second of five tips reads "(2/5)" followed by its
		// title; formatting uses the default locale.
		text.setText(String.format("(%d/%d) %s", position + 1, getCount(), tip.title));
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}

		TextView title = (TextView) convertView.findViewById(android.R.id.text1);
		TextView subtitle = (TextView) convertView.findViewById(android.R.id.text2);

        TipEntry tip = tips.getTip(position);
		title.setText(tip.title);
		subtitle.setText(tip.description);
		// The icon is cleared for shown tips as well as set for new ones, because a reused row may
		// still carry it from an earlier tip.
		if (tips.isShown(tip)) {
			title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_newtip, 0);
		}
		
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the tip itself, not from its position.
		return this.tips.getTip(position).id;
	}

	@Override
	public Object getItem(int position) {
		return this.tips.getTip(position);
	}

	@Override
	public int getCount() {
		return this.tips.getTipCount();
	}
	
}
