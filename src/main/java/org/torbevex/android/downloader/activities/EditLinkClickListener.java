/*
 * Click handler that asks the ReplaceLinkUsingExtActivity_ it holds to send the link to an
 * external editor, through editLinkExternally.
 */
package org.torbevex.android.downloader.activities;

import android.view.View;

class EditLinkClickListener implements View.OnClickListener {

	final ReplaceLinkUsingExtActivity_ activity;

	EditLinkClickListener(ReplaceLinkUsingExtActivity_ activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.editLinkExternally();
	}

}
