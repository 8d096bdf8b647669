/*
 * Runs notification refreshes and item-progress writes on a dedicated background thread. Public
 * methods only post messages to a handler on that thread, so the item list, database access and
 * notification helper are used from that one thread, in posting order. start() registers a
 * speed-unit observer and begins a refresh that repeats every 1.5 seconds and writes all tracked
 * items each time. destroy() stops the loop, unregisters the observer and quits the thread.
 */
package org.torbevex.android.downloader.utils;

import android.app.Service;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.torbevex.android.downloader.data.LoadingItem;
import org.torbevex.android.downloader.data.LoadingItemAccess;
import org.torbevex.android.downloader.settings.LDSettings;

/**
 * Updates the loading notification and stores item progress in a background thread.
 */
public class BackgroundUpdateHelper {
    private static final int MESSAGE_ADD = 1;
    private static final int MESSAGE_REMOVE = 2;
    private static final int MESSAGE_UPDATE_ALL = 3;
    private static final int MESSAGE_UPDATE_DB = 4;
    private static final int MESSAGE_QUIT = 5;

    private HandlerThread mThread;
    private Handler mHandler;
    private UpdateNotificationHelper mUpdateHelper;
    private ContentObserver mSpeedUnitsChangeObserver;

    public BackgroundUpdateHelper(final Service service) {
        mUpdateHelper = new UpdateNotificationHelper(service);

        mThread = new HandlerThread("update notifications");
        mThread.start();
        mHandler = new Handler(mThread.getLooper()) {

            // Holds the items currently loading; only this handler's thread reads or changes the
            // list, so it needs no locking.
            private List<LoadingItem> mItems = new ArrayList<LoadingItem>();
            private LoadingItemAccess mAccess = new LoadingItemAccess(service);
            private boolean mFinished = false;

            @Override
            public void handleMessage(Message msg) {
                // The object is null for the update and quit messages, which carry no item.
                LoadingItem item = (LoadingItem) msg.obj;
                switch (msg.what) {
                case MESSAGE_ADD:
                    mItems.add(item);
                    mUpdateHelper.addLoadingItem(item);
                break;
                case MESSAGE_REMOVE:
                    mItems.remove(item);
                    mUpdateHelper.removeLoadingItem(item);
                break;
                case MESSAGE_UPDATE_ALL:
                    mUpdateHelper.updateNotification();
                    mAccess.bulkUpdateItemsIgnoringStatus(mItems);
                    // Rescheduling stops once a quit has been handled; for example, after start
                    // the notification and database are refreshed at 0, 1.5 and 3 seconds, and so
                    // on.
                    if (!mFinished) {
                        sendEmptyMessageDelayed(MESSAGE_UPDATE_ALL, 1500);
                    }
                break;
                case MESSAGE_UPDATE_DB:
                    // Writes progress at once without refreshing the notification or changing the
                    // periodic schedule.
                    mAccess.bulkUpdateItemsIgnoringStatus(mItems);
                break;
                case MESSAGE_QUIT:
                    mFinished = true;
                    service.getContentResolver().unregisterContentObserver(mSpeedUnitsChangeObserver);
                    // Quitting the looper drops messages still queued, so anything posted after
                    // destroy() is never handled.
                    mThread.getLooper().quit();
                break;
                }
            }
        };

        // Built with the background handler, so speed-unit changes are applied on the same thread
        // as the other notification updates; it has to be created after the handler because it
        // needs it.
        mSpeedUnitsChangeObserver = new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                mUpdateHelper.updateSpeedUnits();
            }
        };
    }

    /**
     * Must be called to register the observer and start the periodic refresh; calling it twice
     * would start a second, independent refresh chain.
     */
    public void start(Context ctx) {
        ctx.getContentResolver().registerContentObserver(
                LDSettings.Common.CONTENT_URI_SPEED_UNITS, false, mSpeedUnitsChangeObserver);
        mHandler.sendEmptyMessage(MESSAGE_UPDATE_ALL);
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void addLoading(LoadingItem item) {
        Message msg = Message.obtain();
        msg.what = MESSAGE_ADD;
        msg.obj = item;
        mHandler.sendMessage(msg);
    }

    public void removeLoading(LoadingItem item) {
        Message msg = Message.obtain();
        msg.what = MESSAGE_REMOVE;
        msg.obj = item;
        mHandler.sendMessage(msg);
    }

    public void update() {
        Message msg = Message.obtain();
        msg.what = MESSAGE_UPDATE_DB;
        mHandler.sendMessage(msg);
    }

    public void destroy() {
        Message msg = Message.obtain();
        msg.what = MESSAGE_QUIT;
        mHandler.sendMessage(msg);
    }
}
