/*
 * Callback that receives a Message when a new window is requested.
 */
package org.torbevex.android.downloader.fragments;

import android.os.Message;

public interface MessageCallback  {
    void onNewWindow(Message msg);
}
