/*
 * Runs as a foreground service that listens for clipboard changes and, when the first clip item
 * holds a URL, posts a notification whose tap opens AddLoadingActivity with the copied text.
 * onCreate registers the clipboard listener, and onDestroy removes it along with the ongoing
 * notification. onStartCommand handles the STOP, PAUSE and RESUME actions that the ongoing
 * notification's buttons send back. The shared paused flag gates onPrimaryClipChanged, and each
 * start other than STOP redraws the ongoing notification with the current state.
 */
package org.torbevex.android.downloader.services;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.SystemService;
import org.torbevex.android.commons.util.ForegroundHelper;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.activities.AddLoadingActivity;
import org.torbevex.android.downloader.core.NotificationBuilder;
import org.torbevex.android.downloader.core.NotificationFactory;
import org.torbevex.android.downloader.core.UrlExtractor;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.settings.ClipboardMonitoringSettings;

/**
 * Watches the clipboard and offers to download links copied to it.
 */
@EService
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MonitorClipboardService extends Service implements ClipboardManager.OnPrimaryClipChangedListener {
    /**
     * Package-visible so ClipboardMonitorController.stopMonitoring can send it.
     */
    static final String stopAction = "STOP";

    /**
     * PAUSE and RESUME only toggle the paused flag; the service and its listener keep running.
     */
    private static final String resumeAction = "RESUME";

    private static final String pauseAction = "PAUSE";

    private static final String logTag = "MonitorClipboardService";

    /**
     * Must be set before onCreate runs, because onCreate registers the listener on it.
     */
    @SystemService
    ClipboardManager clipboardManager;

    @SystemService
    NotificationManager notificationManager;

    @SystemService
    PowerManager powerManager;

    @Bean
    LoadDataAccess dataRepository;

    private UrlExtractor linkDetector = new UrlExtractor();

    private ForegroundHelper notificationHelper;

    /**
     * Counter for link offers. Each offer adds 1000 to it, so offer ids start at 1000, far from
     * the ongoing notification's id 11.
     */
    private int notificationId;

    /**
     * Kept only in memory, so a newly created service instance starts unpaused.
     */
    private boolean paused = false;

    public MonitorClipboardService() {
        super();
    }

    @Override public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The helper must exist before onStartCommand calls showMonitoringNotification. The listener
     * is active from here on, even before the first notification is shown.
     */
    @Override public void onCreate() {
        super.onCreate();
        notificationHelper = new ForegroundHelper(this);
        clipboardManager.addPrimaryClipChangedListener(this);
    }

    /**
     * The ongoing notification is removed first, then the listener is detached.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        hideMonitoringNotification();
        clipboardManager.removePrimaryClipChangedListener(this);
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which Android passes when it restarts a sticky service, changes no state
        // and returns START_NOT_STICKY.
        int result = START_NOT_STICKY;
        if (intent != null) {
            if (MonitorClipboardService.stopAction.equals(intent.getAction())) {
                // The persisted setting is cleared before stopSelf, which leads to onDestroy.
                ClipboardMonitoringSettings.setClipboardMonitoringEnabled(this, false);
                this.stopSelf();
            } else {
                // Any other action, including none from a plain start, keeps the current paused
                // state. For example, PAUSE sets paused to true, and the redraw then shows the
                // paused status with a Resume button.
                if (MonitorClipboardService.pauseAction.equals(intent.getAction())) {
                    Logger.trace(MonitorClipboardService.logTag, "asked to pause");
                    paused = true;
                } else if (MonitorClipboardService.resumeAction.equals(intent.getAction())) {
                    Logger.trace(MonitorClipboardService.logTag, "asked to resume");
                    paused = false;
                }
                showMonitoringNotification(paused);
                result = START_STICKY;
            }
        }
        return result;
    }

    @Override
    public void onPrimaryClipChanged() {
        // While paused, clip changes are dropped, not queued for later.
        if (!paused) {
            if (clipboardManager.hasPrimaryClip()) {
                final ClipData primaryClip = clipboardManager.getPrimaryClip();
                if (primaryClip != null && primaryClip.getItemCount() != 0) {
                    // Only the first clip item is checked; any further items are ignored.
                    final ClipData.Item clipItem = primaryClip.getItemAt(0);
                    if (clipItem != null) {
                        showLinkNotification(clipItem.getText());
                    }
                }
            }
        }
    }

    private void showLinkNotification(CharSequence clipboardText) {
        Logger.trace(MonitorClipboardService.logTag, "detecting link in ", clipboardText);
        final String detectedLink = linkDetector.extractUrl(clipboardText);
        // Only a null result from extractUrl suppresses the offer. Any link found posts a new
        // notification.
        if (detectedLink != null) {
            Logger.trace(MonitorClipboardService.logTag, "got link, notifying user with ", detectedLink);
            // if link is detected show notification
            final NotificationBuilder notificationBuilder = NotificationFactory.create(this);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
            notificationBuilder.setContentTitle(getString(R.string.link_detected));
            notificationBuilder.setContentText(getString(R.string.link_detected));
            notificationBuilder.setContentInfo(detectedLink);
            notificationBuilder.setIcon(R.drawable.notif_download_question);
            notificationBuilder.setOnlyAlertOnce(true);

            final Intent addDownloadIntent = new Intent(this, AddLoadingActivity.class);
            addDownloadIntent.setAction(Intent.ACTION_SEND);
            // The full clipboard text is forwarded, not just the extracted link.
            addDownloadIntent.putExtra(Intent.EXTRA_TEXT, clipboardText);
            addDownloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Post-increment: the first offer uses id 1000 and leaves the counter at 1, and the
            // next offer uses 1001.
            final int id = this.notificationId++ + 1000;
            // The notification id is the request code, so each offer's PendingIntent keeps its own
            // text.
            notificationBuilder.setContentIntent(PendingIntent.getActivity(this, id, addDownloadIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            notificationManager.notify(id, notificationBuilder.build());
        }
    }

    public void showMonitoringNotification(boolean paused) {
        final NotificationBuilder notificationBuilder = NotificationFactory.create(this);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        notificationBuilder.setContentTitle(getString(R.string.monitoring_clipboard));
        notificationBuilder.setContentText(getString(R.string.monitoring_clipboard));
        if (paused) {
            notificationBuilder.setContentInfo(getString(R.string.status_paused));
        } else {
            notificationBuilder.setContentInfo(getString(R.string.status_just_in));
        }

        notificationBuilder.setIcon(R.drawable.notif_scan_clipboard);
        notificationBuilder.setOnlyAlertOnce(false);
        // Buttons are added only when the builder has action slots. Otherwise only the content tap
        // works.
        if (notificationBuilder.hasActionSlots()) {
            Intent targetIntent = new Intent(this, MonitorClipboardService_.class);
            targetIntent.setAction(MonitorClipboardService.stopAction);
            // Stop uses request code 0 and pause or resume uses 1. Their actions differ too, so
            // these PendingIntents never match each other.
            PendingIntent stopIntent = PendingIntent.getService(this, 0, targetIntent, PendingIntent.FLAG_ONE_SHOT);
            notificationBuilder.addAction(R.drawable.ic_notif_action_delete, getString(R.string.button_cancel), stopIntent);

            // Only one of pause and resume is shown, matching the current state, so they can share
            // request code 1.
            if (paused) {
                targetIntent = new Intent(this, MonitorClipboardService_.class);
                targetIntent.setAction(MonitorClipboardService.resumeAction);
                PendingIntent actionIntent = PendingIntent.getService(this, 1, targetIntent, PendingIntent.FLAG_ONE_SHOT);
                notificationBuilder.addAction(R.drawable.ic_notif_action_resume, getString(R.string.menu_resume), actionIntent);
            } else {
                targetIntent = new Intent(this, MonitorClipboardService_.class);
                targetIntent.setAction(MonitorClipboardService.pauseAction);
                PendingIntent actionIntent = PendingIntent.getService(this, 1, targetIntent, PendingIntent.FLAG_ONE_SHOT);
                notificationBuilder.addAction(R.drawable.ic_notif_action_pause, getString(R.string.menu_pause), actionIntent);
            }
        }
        // Tapping the body opens a settings screen through a custom-scheme URI.
        final Intent configIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("loaderdroid://settings/auto_start_clipboard_monitoring"));
        notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 1, configIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        // The fixed id 11 is shared with hideMonitoringNotification, which must pass the same id
        // to remove it.
        notificationHelper.startForeground(11, notificationBuilder.build());
    }

    private void hideMonitoringNotification() {
        this.notificationHelper.stopForeground(11);
    }
}
