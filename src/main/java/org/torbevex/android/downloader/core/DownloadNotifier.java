/*
 * Keeps one foreground notification for a download service, rebuilt from the set of active
 * downloads. addDownload and removeDownload maintain a map from each DownloadInfo to a
 * TransferSpeed estimator and resize downloadIds to match; updateNotification walks the map, feeds
 * each estimator the download's alreadyLoaded value, sums bytes and speeds, and posts the result
 * under id 1. With no downloads it posts an indeterminate idle notification instead.
 * refreshSettings runs in the constructor before any addDownload, since estimators and the speed
 * text take the current SpeedUnit.
 */
package org.torbevex.android.downloader.core;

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
import java.util.Set;

import org.torbevex.android.commons.util.DurationFormat;
import org.torbevex.android.commons.util.ForegroundHelper;
import org.torbevex.android.commons.util.Formatter;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.LoadingListActivity;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.settings.AppSettings;
import org.torbevex.android.downloader.settings.SpeedUnit;

public class DownloadNotifier {

    private Service service;
    /**
     * Raw map from DownloadInfo to its TransferSpeed; values are cast back to TransferSpeed in
     * updateNotification.
     */
    private Map speedEstimators;
    /**
     * Construction time; both notifications show the time elapsed since it in their ticker text.
     */
    private long startTime;
    private ForegroundHelper notifier;
    private Bitmap icon;
    private String estimatingLabel;
    private SpeedUnit settings;
    /**
     * Scratch array that updateNotification fills with the ids of the downloads it visits;
     * addDownload and removeDownload keep its length equal to the map size so every loop index
     * fits.
     */
    private long[] downloadIds;

    public DownloadNotifier(Service service) {
        this.speedEstimators = new HashMap();
        this.service = service;
        icon = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.ic_launcher);
        estimatingLabel = this.service.getString(R.string.estimating);
        notifier = new ForegroundHelper(this.service);
        startTime = System.currentTimeMillis();
        downloadIds = new long[0];

        // Fills settings, which addDownload hands to each new TransferSpeed, so it must run before
        // the first download is added.
        refreshSettings();
    }

    public void addDownload(DownloadInfo downloadInfo) {
        TransferSpeed speedEstimator = new TransferSpeed(
                service.getString(R.string.calculating_speed),
                service.getString(R.string.estimating),
                settings);
        // Putting a key that is already present replaces its estimator, so that download's speed
        // samples start over.
        speedEstimators.put(downloadInfo, speedEstimator);
        // Old contents are discarded; updateNotification rewrites every slot before reading it.
        downloadIds = new long[speedEstimators.size()];
    }

    public void clear() {
        // downloadIds is left as it is here; the empty map sends updateNotification to the idle
        // branch, which never reads the array.
        speedEstimators.clear();
        updateNotification();
    }

    public void removeDownload(DownloadInfo downloadInfo) {
        speedEstimators.remove(downloadInfo);
        downloadIds = new long[speedEstimators.size()];
        updateNotification();
    }

    public void updateNotification() {
        if (speedEstimators.isEmpty()) {
            showIdleNotification();
        } else {
            long totalProgress = 0;
            long totalBytes = 0;
            boolean unknown = false;
            String fileName = null;
            String mimeType = null;
            int downloadCount = 0;
            Uri uri = null;
            double speed = 0;
            Set<DownloadInfo> downloadInfoSet = speedEstimators.keySet();
            for (DownloadInfo downloadInfo : downloadInfoSet) {
                long totalBytesNow = downloadInfo.alreadyLoaded;
                // A download whose getResumeOffset() is 0 or less marks the total as unknown; only
                // those with a positive offset add alreadyLoaded to totalBytes and the offset to
                // totalProgress.
                if (downloadInfo.getResumeOffset() > 0) {
                    totalBytes += totalBytesNow;
                    totalProgress += downloadInfo.getResumeOffset();
                } else {
                    unknown = true;
                }
                // Name, type and uri are overwritten on each pass and end up from the last key
                // iterated; buildNotification and addActions use them only when downloadCount is
                // 1.
                fileName = downloadInfo.getPartFileName();
                mimeType = downloadInfo.getMimeType();
                uri = downloadInfo.getUri();
                downloadIds[downloadCount] = downloadInfo.id;
                TransferSpeed speedEstimator = (TransferSpeed) speedEstimators.get(downloadInfo);
                // A new sample is recorded for this download before its speed is read and added to
                // the total.
                speedEstimator.recordProgress(totalBytesNow);
                speed += speedEstimator.getSpeed();
                downloadCount++;
            }
            // The speed is the combined speed of all downloads, e.g. 100 and 300 give 400.
            // The idle and progress notifications share id 1, so each call replaces the one shown
            // before.
            notifier.startForeground(
                    1,
                    buildNotification(
                            icon,
                            TransferSpeed.formatSpeed(speed, settings),
                            TransferSpeed.formatTimeLeft(speed, totalProgress, totalBytes, estimatingLabel),
                            downloadCount,
                            fileName,
                            totalProgress,
                            totalBytes,
                            unknown,
                            uri,
                            mimeType,
                            downloadIds));
        }
    }

    private void showIdleNotification() {
        NotificationBuilder builder = NotificationFactory.create(service);
        builder.setWhen(0);
        builder.setIcon(R.drawable.stat_sys_download);
        builder.setContentTitle(service.getString(R.string.downloading_notification));
        // The idle notification has an indeterminate bar, no content text, and only the elapsed
        // time as its ticker.
        builder.setProgress(100, 0, true);
        builder.setLargeIcon(icon);
        builder.setOngoing(true);
        builder.setAutoCancel(true);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every update,
        // replacing its extras instead of creating a new one.
        builder.setContentIntent(PendingIntent.getActivity(service, 1, new Intent(service, LoadingListActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setPriority(0);
        builder.setTicker(DurationFormat.formatMillis(System.currentTimeMillis() - startTime));
        notifier.startForeground(1, builder.build());
    }

    private Notification buildNotification(Bitmap icon, String speedText, String timeText, int downloadCount, String fileName, long totalProgress, long totalBytes, boolean unknown, Uri uri, String mimeType, long[] ids) {
        // A single download with a name shows that name; otherwise the text is the localized label
        // plus the count, e.g. "(3)" for three downloads, or "(1)" for one download with no name.
        if (downloadCount == 1 && !TextUtils.isEmpty(fileName)) {
            //already set
        } else {
            fileName = service.getString(R.string.downloading_notification_text) + " (" + downloadCount + ")";
        }
        NotificationBuilder builder = NotificationFactory.create(service);
        builder.setWhen(0);
        builder.setIcon(R.drawable.stat_sys_download);
        builder.setContentTitle(service.getString(R.string.downloading_notification));
        // When any download's offset is unknown the bar is indeterminate at 0 of 100; otherwise it
        // shows the percentage of totalProgress over totalBytes.
        if (unknown) {
            builder.setProgress(100, 0, unknown);
        } else {
            builder.setProgress(100, Formatter.percent(totalProgress, totalBytes), unknown);
        }
        builder.setLargeIcon(icon);
        builder.setOngoing(true);
        builder.setAutoCancel(true);
        builder.setContentIntent(PendingIntent.getActivity(service, 1, new Intent(service, LoadingListActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setPriority(0);

        builder.setContentText(fileName);
        builder.setContentInfo(speedText);
        String str = DurationFormat.formatMillis(System.currentTimeMillis() - startTime);
        // The time-left text is appended in brackets after the elapsed time only when no download
        // was unknown, giving "<elapsed> [<time left>]".
        if (!unknown) {
            str = str + " [" + timeText + "]";
        }
        builder.setTicker(str);
        if (builder.hasActionSlots()) {
            addActions(builder, downloadCount, uri, mimeType, ids);
        }
        return builder.build();
    }

    private void addActions(NotificationBuilder builder, int downloadCount, Uri uri, String mimeType, long[] downloadIds) {
        // An open action is offered only for a single download whose uri and mime type are both
        // known; it fires ACTION_VIEW with that data and type.
        if (downloadCount == 1 && uri != null && !TextUtils.isEmpty(mimeType)) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(uri, mimeType);
            builder.addAction(R.drawable.ic_notif_action_open, service.getString(R.string.menu_open),
                    PendingIntent.getActivity(
                            service,
                            1,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT));
        }
        // The pause action is always added and carries every id gathered in this update;
        // FLAG_UPDATE_CURRENT writes the current id list into the existing PendingIntent.
        Intent intent = ManageItemService.pauseMultipleIntent(service, downloadIds);
        builder.addAction(R.drawable.ic_notif_action_pause, service.getString(R.string.menu_pause),
                PendingIntent.getService(service, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public void refreshSettings() {
        // Read through the application context; it applies to estimators created afterwards and to
        // the speed text of the next updateNotification.
        settings = AppSettings.getSpeedUnitEnum(service.getApplicationContext());
    }

    public void cancelNotification() {
        // Uses the same id 1 that both startForeground calls post under.
        notifier.stopForeground(1);
    }
}
