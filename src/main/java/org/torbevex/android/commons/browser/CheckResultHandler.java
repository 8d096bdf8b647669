/*
 * Passes finished non-HTML link checks to the fragment's onLinkChecked on the thread whose looper
 * this handler was built with.
 */
package org.torbevex.android.commons.browser;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class CheckResultHandler extends Handler {

	final BrowserFragment owner;
	
	CheckResultHandler(BrowserFragment owner) {
		this.owner = owner;
	}

	@Override 
	public void handleMessage(Message msg) {
		// When getActivity() returns null, the result is dropped before msg.obj is read.
		if (owner.getActivity() == null) {
			return;
		}
		
		CheckWebPageCommand c = (CheckWebPageCommand)msg.obj;
		String link = c.getLink();
		// A command with an empty or null link is dropped without calling the fragment.
		if (TextUtils.isEmpty(link)) {
			return;
		}
		
		owner.onLinkChecked(link, c.getContentType(), c.getContentLength(), 
				c.getReferer(), c.getCookie());
	}

}
