/*
 * Runs a foreground service that takes items from LoadDataAccess.selectOneJustIn and runs each
 * through a JustInTaskHandler on an ActiveTaskExecutor. onStartCommand sizes the pool from
 * settings, and the executor then calls back through ExecutorCallback. onPoolStart takes a Wi-Fi
 * lock and shows the notification, nextTask picks and marks the next item, and onPoolStop undoes
 * what onPoolStart did. All handlers share the background Handler thread, network monitor and data
 * access object created in onCreate. When the executor stops, the service stops itself, and
 * onDestroy tears down the monitor, executor and handler thread.
 */
package org.torbevex.android.downloader.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import org.torbevex.android.commons.executor.ActiveTaskExecutor;
import org.torbevex.android.commons.executor.ExecutorCallback;
import org.torbevex.android.commons.executor.Task;
import org.torbevex.android.commons.util.ForegroundHelper;
import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.LoadingListActivity;
import org.torbevex.android.downloader.core.NetworkMonitor;
import org.torbevex.android.downloader.core.NotificationBuilder;
import org.torbevex.android.downloader.core.NotificationFactory;
import org.torbevex.android.downloader.data.DownloadStatus;
import org.torbevex.android.downloader.data.DownloadTask;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.data.NetworkPolicy;
import org.torbevex.android.downloader.downloads.JustInTaskHandler;
import org.torbevex.android.downloader.receivers.NetworkStateReceiver;
import org.torbevex.android.downloader.settings.DownloadSettings;

public class JustInService extends Service implements ExecutorCallback {

    private static final String TAG = "BetterJustInService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Executor that calls back into this service for pool start and stop and for each next task.
     */
    private ActiveTaskExecutor taskService;
    private NetworkMonitor connectionMonitor;
    private WifiManager.WifiLock wifiLock;
    private WifiManager wifiManager;
    private LoadDataAccess database;
    private ForegroundHelper foregroundHelper;

    private HandlerThread handlerThread;
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        this.taskService = new ActiveTaskExecutor(this, "JustInService");
        this.connectionMonitor = new NetworkMonitor(this, false, false);
        this.wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        this.database = new LoadDataAccess(this);
        foregroundHelper = new ForegroundHelper(this);

        // Before any task is taken, every row still in JUST_IN status is put back to PENDING.
        database.replaceStatus(DownloadStatus.JUST_IN, DownloadStatus.PENDING);
        // A dedicated looper thread backs the Handler that every JustInTaskHandler receives;
        // onDestroy quits its looper.
        handlerThread = new HandlerThread("JustInUpdater");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        // Turns the network state receiver on while the service lives; onDestroy turns it off only
        // when no pending items remain.
        NetworkStateReceiver.notifyJustInService(this, true);
    }

    @Override
    @SuppressLint("NewApi")
    public synchronized void onStart(Intent arg0, int arg1) {
        // On API level 4 and below the framework calls onStart instead of onStartCommand, so the
        // start is forwarded there to apply the pool size.
        if (Build.VERSION.SDK_INT <= 4) {
            onStartCommand(arg0, 0, arg1);
        }
        super.onStart(arg0, arg1);
    }


    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startid) {
        Logger.trace(TAG, "onStartComment with intent: ", intent);

        // A setting of 0 falls back to two threads; any other value, for example 3, goes to the
        // pool as is.
        int numberOfthreads = DownloadSettings.getNumberOfThreads(this);

        if (numberOfthreads == 0) {
            numberOfthreads = 2;
        }

        taskService.setPoolSize(numberOfthreads);

        // Asks the system to restart the service and redeliver the intent if the process is killed
        // before the start is finished.
        return Service.START_REDELIVER_INTENT;
    }


    @Override
    public void onPoolStart() {
        // The Wi-Fi lock and foreground notification id 2 are taken together here and released
        // together in onPoolStop.
        acquireWifiLock();
        foregroundHelper.startForeground(2, buildNotification());
    }

    @Override
    public Task nextTask() {
        JustInTaskHandler result = null;

        // No task is returned unless the monitor allows the ROAMING policy; a null result also
        // covers an empty queue.
        if (connectionMonitor.isAllowed(NetworkPolicy.ROAMING)) {
            DownloadTask justin = (DownloadTask) database.selectOneJustIn();
            Logger.trace(TAG, "justin ", justin);

            if (justin != null) {
                // The item's new state is written to the database before its handler is created.
                justin.markJustIn();
                database.updateStatusAndProgress(justin);

                result = new JustInTaskHandler(this, justin, database, connectionMonitor, handler);
            }
        }

        return result;
    }

    @Override
    public void onTaskStart(Task task) {
    }

    @Override
    public void onTaskComplete(Task task) {
    }

    @Override
    public void onTaskFailed(Task task, Throwable e) {
    }


    @Override
    public void onPoolStop() {
        Logger.trace(TAG, "deinitialize");
        releaseWifiLock();
        foregroundHelper.stopForeground(2);
    }

    @Override
    public void onExecutorStop() {
        Logger.trace(TAG, "onStop");
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        connectionMonitor.stop();

        // The receiver stays enabled while pending items remain and is switched off only when the
        // pending count is zero.
        if (database.getPendingCount() == 0) {
            Logger.trace(TAG, "there is no pending tasks left, disabling network state receiver");
            NetworkStateReceiver.notifyJustInService(this, false);
        }

        taskService.stop();

        // getLooper returns null when the thread is not alive, hence the check before quitting,
        // which ends the background thread.
        if (handlerThread != null && handlerThread.getLooper() != null) {
            handlerThread.getLooper().quit();
        }
    }

    /**
     * Creates the lock lazily in high-performance full mode under the tag LoaderDroid, fetching
     * WifiManager again if onCreate got null. With no manager it returns without a lock.
     */
    private void acquireWifiLock() {
        if (wifiLock == null) {
            if (wifiManager == null) {
                wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            }

            if (wifiManager == null) {
                return;
            }

            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF,
                    "LoaderDroid");
        }

        if (wifiLock != null) {
            wifiLock.acquire();
        }
    }

    private void releaseWifiLock() {
        // Clearing the field after release means the next onPoolStart creates a new lock instead
        // of reacquiring the old one.
        if (wifiLock != null) {
            wifiLock.release();
            wifiLock = null;
        }
    }


    /**
     * Tapping the notification opens LoadingListActivity through a pending intent with request
     * code 1; FLAG_UPDATE_CURRENT replaces the extras of any matching pending intent already in
     * place.
     */
    private Notification buildNotification() {

        NotificationBuilder b = NotificationFactory.create(this);
        b.setIcon(R.drawable.stat_notify_checking);
        b.setContentTitle(getString(R.string.checking_ticker));
        b.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        b.setContentText(getString(R.string.checking_notif_title));
        b.setContentInfo(getString(R.string.checking_notif_content));

        Intent intent = new Intent(this, LoadingListActivity.class);

        PendingIntent cancelPendingIntent = PendingIntent.getActivity(this, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        b.setContentIntent(cancelPendingIntent);

        return b.build();

    }


}
