/*
 * Sends WebView chrome events to the owning BrowserFragment. New-window requests go to
 * handleNewWindow, load progress sets the fragment's progress bar, and page titles pass through
 * updateTitle. Before-unload prompts are confirmed without asking the user.
 */
package org.torbevex.android.commons.browser;

import android.annotation.SuppressLint;
import android.os.Message;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BrowserChromeClient extends WebChromeClient {

	final BrowserFragment owner;
	
	BrowserChromeClient(BrowserFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog,
			boolean isUserGesture, Message resultMsg) {
		// An exception from the subclass's handleNewWindow becomes false, which tells WebView that
		// no window was created.
		try {
			return owner.handleNewWindow(resultMsg);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		owner.progressBar.setProgress(newProgress);
	}
	
	@Override
	public void onReceivedTitle(WebView view, String title) {
		owner.updateTitle(title);
	}
	
	@Override
	@SuppressLint("NewApi")
	public boolean onJsBeforeUnload(WebView view, String url, String message,
			JsResult result) {
		// Confirming and returning true marks the prompt as handled, so the page can always be
		// left.
		result.confirm();
		return true;
	}
}
