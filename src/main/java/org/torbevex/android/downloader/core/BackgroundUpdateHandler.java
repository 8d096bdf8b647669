/*
 * Runs download bookkeeping on one looper thread, driven by the message's what value. Messages 1
 * and 2 add or remove a DownloadInfo in the pending list and the owner's notifier. Message 3 is a
 * tick that repeats every 1.5 seconds, refreshes the notification and batch-writes the pending
 * list; message 4 only writes. Message 5 shuts the thread down. All changes pass through
 * handleMessage on one looper, so the list is never touched concurrently. A sender can pass a
 * CountDownLatch as msg.obj to wait until its message has been handled.
 */
package org.torbevex.android.downloader.core;

import android.app.Service;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.LoadDataAccess;

class BackgroundUpdateHandler extends Handler {

    final UpdateNotifier owner;
    final Service service;
    /**
     * Raw list of DownloadInfo items that every batch write persists; read and changed only inside
     * handleMessage.
     */
    private List pendingItems = new ArrayList();
    private LoadDataAccess downloadsRepository;
    private boolean stopped = false;

    BackgroundUpdateHandler(UpdateNotifier owner, Looper looper, Service service) {
        super(looper);
        this.owner = owner;
        this.service = service;
        downloadsRepository = new LoadDataAccess(service);
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            DownloadInfo di = null;
            if (msg.obj instanceof DownloadInfo) {
                di = (DownloadInfo) msg.obj;
            }
            switch (msg.what) {
                case 1:
                    pendingItems.add(di);
                    owner.notifier.addDownload(di);
                    break;
                case 3:
                    // Once message 5 has set stopped, the tick no longer posts itself again, so
                    // the 1.5 second cycle ends.
                    if (!stopped) {
                        sendEmptyMessageDelayed(3, 1500L);
                    }
                    owner.notifier.updateNotification();
                    downloadsRepository.updateBatch(pendingItems);
                    break;
                case 2:
                    pendingItems.remove(di);
                    owner.notifier.removeDownload(di);
                    break;
                case 4:
                    downloadsRepository.updateBatch(pendingItems);
                    break;
                case 5:
                    stopped = true;
                    service.getContentResolver().unregisterContentObserver(owner.observer);
                    // Quitting the looper ends this handler's thread, and messages still queued
                    // are dropped.
                    owner.thread.getLooper().quit();
                    break;
            }
        } catch (Exception e) {
            Logger.warn("BackgroundUpdateHelper", "failed to handle message", e);
        } finally {
            // Runs even when handling threw, so a thread waiting on the latch is released on
            // failure too.
            if (msg.obj instanceof CountDownLatch) {
                ((CountDownLatch) msg.obj).countDown();
            }
        }
    }
}
