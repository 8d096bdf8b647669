/*
 * Runs file moves as a foreground executor service. onPoolStart takes a partial wake lock and
 * shows notification 3, nextTask asks a new MoveFileOperation for the latest item and wraps it in
 * a MoveFileTask, and onPoolStop releases both. Each operation's monitor is started in nextTask
 * and stopped when its task completes or fails, and the outcome is then passed on to
 * ManageItemService. A shared background Handler thread serves the operations and is quit in
 * onDestroy.
 */
package org.torbevex.android.downloader.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;

import java.io.FileNotFoundException;

import org.torbevex.android.commons.executor.BaseActiveExecutorService;
import org.torbevex.android.commons.executor.Task;
import org.torbevex.android.commons.util.ForegroundHelper;
import org.torbevex.android.commons.util.StoragePermissions;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.LoadingListActivity;
import org.torbevex.android.downloader.core.NotificationBuilder;
import org.torbevex.android.downloader.core.NotificationFactory;
import org.torbevex.android.downloader.core.ToastNotifier;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.DownloadStatus;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.error.CancelledException;
import org.torbevex.android.downloader.move.MoveFileTask;

public class MoveFileService extends BaseActiveExecutorService {

    private ForegroundHelper foregroundHelper;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private HandlerThread handlerThread;
    private Handler handler;
    private ToastNotifier toastNotifier;

    @Override
    public void onCreate() {
        super.onCreate();
        foregroundHelper = new ForegroundHelper(this);
        handlerThread = new HandlerThread("FileOperationsHandler");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        toastNotifier = new ToastNotifier(this);

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        // Every row still in MOVING status is put back to PENDING before any task is taken.
        LoadDataAccess dataRepository = new LoadDataAccess(this);
        dataRepository.replaceStatus(DownloadStatus.MOVING, DownloadStatus.PENDING);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (handlerThread != null) {
            handlerThread.getLooper().quit();
        }
    }

    @Override
    protected int getMaxThreads() {
        // One thread per available processor, so on a four-core device the pool allows four moves
        // at once.
        return Runtime.getRuntime().availableProcessors();
    }

    @Override
    protected String getThreadName() {
        return "MoveFileService";
    }

    @Override
    public void onPoolStart() {
        // A partial wake lock keeps the CPU running with the screen off for as long as the pool is
        // active.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MoveFileService");
        wakeLock.acquire();

        foregroundHelper.startForeground(3, buildNotification());
    }

    @Override
    public Task nextTask() {
        MoveFileTask result = null;
        // A new operation is built on each call, so each task owns its own monitor.
        MoveFileOperation moveFileOperation = new MoveFileOperation(this, handler);
        DownloadInfo moveFile = moveFileOperation.loadLatestItem();

        if (moveFile != null) {
            // If the monitor cannot start, it is stopped again and null is returned, so no task is
            // produced this round.
            if (moveFileOperation.startMonitor(moveFile, null)) {
                result = new MoveFileTask(this, moveFile, moveFileOperation, toastNotifier);
            } else {
                moveFileOperation.stopMonitor();
            }
        }

        return result;
    }

    @Override
    public void onTaskStart(Task task) {
    }

    @Override
    public void onTaskComplete(Task task) {
        MoveFileTask moveFileTask = (MoveFileTask) task;
        // The monitor started in nextTask is stopped before the completion is reported.
        moveFileTask.getStore().stopMonitor();
        ManageItemService.startCompleteMove(this, moveFileTask.getDownload());
    }

    @Override
    public void onTaskFailed(Task task, Throwable e) {
        MoveFileTask moveFileTask = (MoveFileTask) task;
        moveFileTask.getStore().stopMonitor();

        // No Permission
        if (e instanceof FileNotFoundException && e.getMessage() != null &&
                e.getMessage().endsWith("EACCES (Permission denied)") &&
                !StoragePermissions.hasStoragePermissions(this)) {

            ManageItemService.startMarkAsNoWritePermission(this, moveFileTask.getDownload());
        } else if (!(e instanceof CancelledException)) {
            ManageItemService.startFailMove(this, moveFileTask.getDownload(), e.getMessage());
        }
    }

    @Override
    public void onPoolStop() {
        // The null check covers a stop without a matching start.
        if (wakeLock != null) {
            wakeLock.release();
        }

        foregroundHelper.stopForeground(3);
    }

    /**
     * The notification opens LoadingListActivity, using request code 1 and FLAG_UPDATE_CURRENT.
     */
    private Notification buildNotification() {
        NotificationBuilder b = NotificationFactory.create(this);
        b.setIcon(R.drawable.notif_move);
        b.setContentTitle(getString(R.string.moving_notification_ticker));
        b.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        b.setContentText(getString(R.string.moving_notification_title));
        b.setContentInfo(getString(R.string.moving_notification_text));

        Intent intent = new Intent(this, LoadingListActivity.class);

        PendingIntent cancelPendingIntent = PendingIntent.getActivity(this, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        b.setContentIntent(cancelPendingIntent);
        return b.build();
    }

}
