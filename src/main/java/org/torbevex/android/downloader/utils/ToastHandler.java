package org.torbevex.android.downloader.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Simple class that helps to show toasts asynchronously
 *
 */
public class ToastHandler {

    /**
     * Bound to the Looper of the thread that creates the ToastHandler, so toasts show on that
     * thread whichever thread posts them.
     */
    private static class THandler extends Handler {

        private Context mContext;

        public THandler(Context ctx) {
            mContext = ctx;
        }

        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(mContext, msg.arg1, msg.arg2).show();
        }

    }

    private THandler mHandler;

    /**
     * Creates new ToastHandler with a {@link Context Context}
     * 
     * @param ctx - a Context
     */
    public ToastHandler(Context ctx) {
        mHandler = new THandler(ctx);
    }

    /**
     * Sends a message to a handler, that makes to show a toast
     * 
     * @param text - a id of text from resources
     * @param length - a length of toast
     */
    public void postShowToast(int text, int length) {
        Message msg = Message.obtain();
        // arg1 is a string resource id and arg2 a Toast duration such as Toast.LENGTH_SHORT. Both
        // go straight to makeText.
        msg.arg1 = text;
        msg.arg2 = length;
        msg.what = 0;
        mHandler.sendMessage(msg);
    }
}
