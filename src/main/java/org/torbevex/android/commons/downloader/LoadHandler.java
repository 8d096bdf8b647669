/*
 * Decodes a requested image on the looper it was built with, then forwards the same request, now
 * carrying the drawable or null, to the downloader's mainHandler.
 */
package org.torbevex.android.commons.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class LoadHandler extends Handler {
    final AsyncImageDownloader downloader;
    final Context context;

    LoadHandler(AsyncImageDownloader downloader, Looper looper, Context context) {
        super(looper);
        this.downloader = downloader;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        LoadRequest request = (LoadRequest) msg.obj;
        request.drawable = this.downloader.decodeDrawable(this.context, request.uri);
        Handler mainHandler = this.downloader.mainHandler;
        // With no mainHandler the decoded result is dropped.
        if (mainHandler != null) {
            Message m = new Message();
            m.obj = request;
            mainHandler.sendMessage(m);
        }
    }
}
