/*
 * Lets any thread request a toast by posting a pooled Message to a ToastHandler, which shows it on
 * the thread that built this notifier.
 */
package org.torbevex.android.downloader.core;

import android.content.Context;
import android.os.Message;

public class ToastNotifier {

    private ToastHandler handler;

    public ToastNotifier(Context context) {
        // Must be constructed on a thread with a Looper, since the handler binds to that thread.
        handler = new ToastHandler(context);
    }

    public void showToast(int textId, int duration) {
        Message message = Message.obtain();
        message.arg1 = textId;
        message.arg2 = duration;
        message.what = 0;
        handler.sendMessage(message);
    }

}
