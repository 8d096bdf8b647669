/*
 * Handler, running on the looper it is given, that checks one link for BrowserFragment2. It posts
 * the fragment's show and hide progress runnables to the web view around WebPageChecker.check. A
 * result that is not an HTML page, or that allows a prompt, goes to the fragment's handler; a
 * failed check shows the failed-link dialog.
 */
package org.torbevex.android.downloader.fragments;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.torbevex.android.downloader.command.WebPageChecker;

class ItemInfoLoadHandler extends Handler {
    final BrowserFragment2 fragment;

    public ItemInfoLoadHandler(BrowserFragment2 fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        WebPageChecker item = (WebPageChecker) msg.obj;
        fragment.webView.post(fragment.showProgressRunnable);

        item.check(fragment.webView);

        fragment.webView.post(fragment.hideProgressRunnable);

        // An HTML page that allows no prompt and did not fail is dropped without any message.
        if (!item.isHtmlPage() || item.isAllowPrompt()) {
            Message m = Message.obtain();
            m.obj = item;
            fragment.handler.sendMessage(m);
        } else if (item.isFailed()) {
            fragment.webView.post(new ItemActionRunnable(this, item));
        }
    }
}
