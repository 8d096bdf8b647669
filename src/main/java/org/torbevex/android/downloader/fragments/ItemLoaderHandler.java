/*
 * Loads one download item on the looper it is given. The message's Uri is looked up in the
 * fragment's dataStore, and the resulting DownloadTask is sent to the fragment's uiHandler as a
 * what-0 message; the task is null when the message carried no Uri.
 */
package org.torbevex.android.downloader.fragments;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.torbevex.android.downloader.data.DownloadTask;

class ItemLoaderHandler extends Handler {
  final BaseLoadingItemFragment fragment;
  
  ItemLoaderHandler(BaseLoadingItemFragment fragment, Looper looper) {
    super(looper);
    this.fragment = fragment;
  }

  @Override
  public void handleMessage(Message msg) {
    Uri uri = (Uri)msg.obj;
    DownloadTask task = null;
    if(uri != null) {
      task = this.fragment.dataStore.selectItemByUri(uri);
    }
    
    Message reply = Message.obtain();
    reply.what = 0;
    reply.obj = task;
    this.fragment.uiHandler.sendMessage(reply);
  }
}
