/*
 * Delivers a finished load: stores the drawable, possibly null, in each listener's
 * AtomicReference, then tells the downloader whether decoding succeeded. Built without a Looper
 * argument, it runs on the thread that created it.
 */
package org.torbevex.android.commons.downloader;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

class NotifyHandler extends Handler {
    final AsyncImageDownloader downloader;

    NotifyHandler(AsyncImageDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void handleMessage(Message msg) {
        LoadRequest request = (LoadRequest) msg.obj;
        Iterator itr = request.listeners.iterator();
        while (itr.hasNext()) {
            ((AtomicReference) itr.next()).set(request.drawable);
        }
        this.downloader.notifyListeners(request.listeners, request.drawable != null, request.key);
    }
}
