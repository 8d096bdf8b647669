/*
 * Handler that shows one Toast per message, reading the text resource id from arg1 and the
 * duration from arg2.
 */
package org.torbevex.android.downloader.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastHandler extends Handler {

    private Context context;

    /**
     * The implicit Handler() constructor binds to the creating thread's Looper, so toasts appear
     * on that thread.
     */
    public ToastHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        Toast.makeText(context, msg.arg1, msg.arg2).show();
    }

}
