/*
 * Keeps one ongoing foreground notification for the downloads a service is running. Each added
 * LoadingItem is paired with its own LoadSpeedHelper. Each updateNotification call sums the items
 * into one total size, loaded count and speed, then builds a new notification that replaces the
 * previous one under id 1. Removing the last item, or calling removeAll, takes the service out of
 * the foreground.
 */
package org.torbevex.android.downloader.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.torbevex.android.commons.utils.Calculus;
import org.torbevex.android.commons.util.ForegroundHelper;
import org.torbevex.android.commons.utils.TimeUtils;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.LoadingListActivity;
import org.torbevex.android.downloader.data.LoadingItem;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.settings.LDSettings;

public class UpdateNotificationHelper {

    private Bitmap mIcon;

    private String mEstimatingString;

    private Service mService;

    /**
     * Maps each item to the helper that tracks its speed. The map's size is the count shown in the
     * title.
     */
    private Map<LoadingItem, LoadSpeedHelper> mItems = new HashMap<LoadingItem, LoadSpeedHelper>();

    private LDSettings.SpeedUnits mSpeedUnits;

    private ForegroundHelper mNotificationHelper;

    /**
     * Set once, at construction. The elapsed time in the notification counts from then, not from
     * each download's start.
     */
    private long mStartTime;

    /**
     * Resized to the item count on each add and remove, then refilled in updateNotification. It
     * then holds one id per tracked item when it is passed to the pause action.
     */
    private long[] mItemIds;

    public UpdateNotificationHelper(Service service) {
        mService = service;
        mIcon = BitmapFactory.decodeResource(mService.getResources(), R.drawable.ic_launcher);
        mEstimatingString = mService.getString(R.string.estimating);
        mNotificationHelper = new ForegroundHelper(mService);
        mStartTime = System.currentTimeMillis();
        mItemIds = new long[0];
        // Must run before any item is added, since addLoadingItem hands the current unit to each
        // new speed helper.
        updateSpeedUnits();
    }

    public void addLoadingItem(LoadingItem item) {
        LoadSpeedHelper loadSpeedHelper = new LoadSpeedHelper(mService.getString(R.string.calculating_speed),
                mService.getString(R.string.estimating), mSpeedUnits);
        mItems.put(item, loadSpeedHelper);
        mItemIds = new long[mItems.size()];
    }

    public void removeAll() {
        mItems.clear();
        mNotificationHelper.stopForeground(1);
    }

    public void removeLoadingItem(LoadingItem item) {
        mItems.remove(item);
        mItemIds = new long[mItems.size()];
        if (mItems.isEmpty()) {
            mNotificationHelper.stopForeground(1);
        }
    }

    /**
     * Does nothing when no items are tracked, so no notification is posted after the last removal.
     */
    public void updateNotification() {
        if (!mItems.isEmpty()) {
            long size = 0;
            long loaded = 0;
            boolean indeterminate = false;
            String name = null;
            String type = null;
            Uri uri = null;
            int counter = 0;
            double speed = 0;
            LoadingItem item;
            for (Entry<LoadingItem, LoadSpeedHelper> entry : mItems.entrySet()) {
                item = entry.getKey();
                long alreadyLoaded = item.getAlreadyLoaded();
                // An item whose size is zero or less adds nothing to the totals and makes the
                // whole bar indeterminate. Its loaded bytes still feed its speed helper.
                if (item.getSize() > 0) {
                    loaded += alreadyLoaded;
                    size += item.getSize();
                } else {
                    indeterminate = true;
                }
                // These are overwritten on each pass, so they end up holding the last item in the
                // map's iteration order. They only decide the output when count is 1.
                name = item.getName();
                type = item.getType();
                uri = item.getFileUri();
                mItemIds[counter++] = item.id;
                entry.getValue().registerUpdate(alreadyLoaded);
                speed += entry.getValue().getNumericSpeed();
            }
            // The speed is the combined speed of all items, e.g. 100 and 300 give 400.
            Notification inProgressNotification = createInProgressNotification(mIcon,
                    LoadSpeedHelper.getSpeed(speed, mSpeedUnits), LoadSpeedHelper.getEstimation(speed, size, loaded,
                            mEstimatingString), counter, name, size, loaded, indeterminate, uri, type, mItemIds);
            mNotificationHelper.startForeground(1, inProgressNotification);
        }
    }

    private Notification createInProgressNotification(Bitmap notificationIcon, String speed, String estimation,
            int count, String name, long size, long position, boolean indeterminate, Uri uri, String type,
            long[] itemIds) {
        String contentTitle;
        // A single item with a name shows that name. Several items, or one without a name, show
        // the generic text with the count, e.g. "(3)".
        if (count == 1 && !TextUtils.isEmpty(name)) {
            contentTitle = name;
        } else {
            contentTitle = mService.getString(R.string.downloading_notification_text) + " (" + count + ")";
        }
        NotificationBuilder builder = NotificationBuilderCompat.newInstance(mService);
        builder.setWhen(0);
        builder.setSmallIcon(R.drawable.stat_sys_download);
        builder.setTicker(mService.getString(R.string.downloading_notification));
        if (indeterminate) {
            builder.setProgress(100, 0, indeterminate);
        } else {
            int percents = Calculus.countPercent(size, position);
            builder.setProgress(100, percents, indeterminate);
        }
        builder.setLargeIcon(notificationIcon);
        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);
        Intent intent = new Intent(mService, LoadingListActivity.class);
        builder.setContentIntent(PendingIntent.getActivity(mService, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setDefaults(0);
        builder.setContentTitle(contentTitle);
        builder.setLeftText(speed);
        String spent = TimeUtils.writeTime(System.currentTimeMillis() - mStartTime);
        // When any size is unknown, the right text shows only the elapsed time and leaves out the
        // estimate.
        if (indeterminate) {
            builder.setRightText(spent);
        } else {
            spent += " [" + estimation + "]";
            builder.setRightText(spent);
        }
        if (builder.isActionButtonsSupported()) {
            addActionButtons(builder, count, uri, type, itemIds);
        }
        return builder.build();
    }

    private void addActionButtons(NotificationBuilder builder, int count, Uri fileUri, String type, long[] itemIds) {
        // The open action needs a single item whose file URI and type are known. The pause action
        // is always added and covers every id in itemIds.
        if (count == 1 && fileUri != null && !TextUtils.isEmpty(type)) {
            // we have only one item with a known file and type
            Intent openIntent = new Intent(Intent.ACTION_VIEW);
            openIntent.setDataAndType(fileUri, type);
            builder.addAction(R.drawable.ic_fastaction_open_light, mService.getString(R.string.menu_open),
                    PendingIntent.getActivity(mService, 1, openIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        Intent pauseIntent = ManageItemService.pauseMultipleIntent(mService, itemIds);
        builder.addAction(R.drawable.ic_fastaction_pause_light, mService.getString(R.string.menu_pause),
                PendingIntent.getService(mService, 1, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT));

    }

    /**
     * Items added after this call get the new unit, and so does the speed text built in
     * updateNotification.
     */
    public void updateSpeedUnits() {
        mSpeedUnits = LDSettings.Common.getSpeedUnit(mService.getApplicationContext());
    }
}
