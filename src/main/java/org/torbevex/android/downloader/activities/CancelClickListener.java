/*
 * Click handler that closes the link editor of the ReplaceLinkUsingExtActivity_ it holds, through
 * closeEditor.
 */
package org.torbevex.android.downloader.activities;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final ReplaceLinkUsingExtActivity_ activity;
	
	CancelClickListener(ReplaceLinkUsingExtActivity_ activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.closeEditor();
	}

}
