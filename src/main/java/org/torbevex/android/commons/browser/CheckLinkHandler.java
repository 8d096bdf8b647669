/*
 * Runs queued link checks on the background looper it is given and hands non-HTML results to the
 * fragment's result handler.
 */
package org.torbevex.android.commons.browser;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CheckLinkHandler extends Handler {

	final BrowserFragment owner;
	
	public CheckLinkHandler(
			final BrowserFragment owner, 
			final Looper looper)  
	{
		super(looper);
		this.owner = owner;
	}

	@Override 
	public void handleMessage(Message msg) {
		CheckWebPageCommand c = (CheckWebPageCommand)msg.obj;
		// The show and hide tasks go through the WebView's post, so the progress bar is touched on
		// the UI thread. execute blocks between them for up to its timeouts.
		owner.webView.post(owner.showProgressTask);
		c.execute();
		owner.webView.post(owner.hideProgressTask);
		if (!c.isHtmlPage()) {
			Message cmsg = Message.obtain();
			cmsg.obj = c;
			owner.handler.sendMessage(cmsg);
		}
	}

}
