/*
 * Runs on the looper of the thread that built it and handles messages whose obj is a
 * WebPageChecker. It records the link in history and, for a non-empty URL, opens the fragment's
 * link dialog.
 */
package org.torbevex.android.downloader.fragments;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import org.torbevex.android.downloader.command.WebPageChecker;
import org.torbevex.android.downloader.data.BookmarkStore;
import org.torbevex.android.downloader.services.WebPageRecordService;

class LinkRecordHandler extends Handler {
	final BrowserFragment2 fragment;
	
	LinkRecordHandler(BrowserFragment2 f) {
		fragment = f;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Does nothing when fragment.getActivity() returns null.
		if(fragment.getActivity() != null) {
			FragmentActivity parent = fragment.getActivity();

            WebPageChecker checker = (WebPageChecker) msg.obj;
            String url = checker.getUrl();

            // deleteByUrl is called on the history URI before an add for the same URL is enqueued.
            new BookmarkStore(parent.getContentResolver()).deleteByUrl(
                    BookmarkStore.HISTORY_URI, url);

            WebPageRecordService.enqueueAdd(parent, BookmarkStore.HISTORY_URI, url, false);

			// linkSaver is an approval dialog in REPLACE_LINK mode and a download handler
			// otherwise; createLinkSaver makes that choice.
			if(!TextUtils.isEmpty(url)) {
				fragment.linkSaver.showLinkDialog(url, checker.getContentType(), checker.getContentLength(),
                        checker.getReferrer(), checker.getCookie(), checker.getCredentials());
			}
		}
	}
}
