/*
 * Each intent runs one retry pass. It cancels the alarm set earlier, hands every expired retry to
 * ManageItemService.startPending, then sets an alarm at the retryEnd of the row from
 * selectClosestExpiredRetry so the service runs again. IntentService handles intents one at a time
 * on a worker thread, so passes do not overlap.
 */
package org.torbevex.android.downloader.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.DownloadTask;
import org.torbevex.android.downloader.data.LoadDataAccess;

public class RetryService extends IntentService {

    private static final String TAG = "RetryService";

    private AlarmManager alarmManager;
    private LoadDataAccess database;

    public RetryService() {
        super("RetryService");
    }

    @Override
    public void onCreate() {
        Logger.trace(TAG, "onCreate");
        super.onCreate();

        database = new LoadDataAccess(this);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    }


    @Override
    public void onDestroy() {
        Logger.trace(TAG, "onDestroy");
        super.onDestroy();
        database = null;
        alarmManager = null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.trace(TAG, "handleIntent");
        // Cancelling first removes the old alarm, so only the one set by registerNextUpdate
        // remains.
        cancelPreviousAlarm();
        updateExpiredRetries();
        registerNextUpdate();
    }

    private void registerNextUpdate() {
        Logger.trace(TAG, "registerNextUpdate");

        DownloadInfo closestRetry = database.selectClosestExpiredRetry();

        if (closestRetry == null) {
            Logger.trace(TAG, "no retry items left, not registering");
        } else {
            Logger.trace(TAG, "registering alarm to ", closestRetry.retryEnd);
            // RTC alarms fire at the given wall-clock time but do not wake a sleeping device; they
            // are delivered when it next wakes.
            alarmManager.set(AlarmManager.RTC, closestRetry.retryEnd, createRetryIntent());
        }
    }

    private void updateExpiredRetries() {
        Logger.trace(TAG, "updateExpiredRetries");

        // A null cursor is skipped, and the finally block closes the cursor even if handling a row
        // throws.
        Cursor expired = database.selectExpiredRetries();

        if (expired != null) {
            try {
                if (expired.moveToFirst()) {
                    do {
                        DownloadTask entry = LoadDataAccess.readItem(expired);

                        Logger.trace(TAG, "RETRY ", entry, " expired, changing to PENDING");

                        ManageItemService.startPending(this, entry);
                    } while (expired.moveToNext());
                }
            } finally {
                expired.close();
            }
        }
    }

    private void cancelPreviousAlarm() {
        Logger.trace(TAG, "cancelPreviousAlarm");
        alarmManager.cancel(createRetryIntent());
    }

    /**
     * The component and request code 1 are the same each time, so the intent used for cancel
     * matches the one used for set.
     */
    private PendingIntent createRetryIntent() {
        Intent intent = new Intent(this, RetryService.class);
        return PendingIntent.getService(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
