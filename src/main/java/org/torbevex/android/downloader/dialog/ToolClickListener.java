/*
 * Runs the tool at the tapped position on the owner's activity, then dismisses the tools dialog.
 * Items in toolsList must be PrefValue.
 */
package org.torbevex.android.downloader.dialog;

import android.view.View;
import android.widget.AdapterView;

class ToolClickListener implements AdapterView.OnItemClickListener {
	final ToolsDialogFragment owner;

	ToolClickListener(ToolsDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		((PrefValue) owner.toolsList.getItem(position)).apply(owner.getActivity());
		owner.dismiss();
	}
}
