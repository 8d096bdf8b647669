/*
 * Coordinates the part-loading tasks of one download item and turns their combined outcome into
 * one item state. createPartTasks picks a task factory from the URL scheme and puts each new task
 * both in the caller's queue and in mTasks. checkSubtasksOnCompletion inspects those same tasks
 * and ranks their exceptions. Once none is still running, it reports the item as complete,
 * pending, needing authorization or failed, or reports nothing if the item was paused. Completion
 * first re-detects the file's content type, and the public helpers expose pause state, network
 * permission and connection count to the tasks.
 */
package org.torbevex.android.downloader.loader;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;

import org.apache.tika.Tika;
import org.torbevex.android.downloader.data.LoadingItem;
import org.torbevex.android.downloader.data.LoadingItemEx;
import org.torbevex.android.downloader.data.Part;
import org.torbevex.android.downloader.exceptions.ItemPausedException;
import org.torbevex.android.downloader.exceptions.NoNetworkException;
import org.torbevex.android.downloader.exceptions.ReadException;
import org.torbevex.android.downloader.exceptions.TaskCancelledException;
import org.torbevex.android.downloader.exceptions.TemporaryNetworkError;
import org.torbevex.android.downloader.exceptions.UrlNotFound;
import org.torbevex.android.downloader.exceptions.WriteException;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.utils.BackgroundUpdateHelper;
import org.torbevex.android.downloader.utils.ItemSyncManager;
import org.torbevex.android.downloader.utils.NetworkStateMonitor;
import org.torbevex.android.downloader.utils.SpeedLimitHelper;

public class ItemLoadingTask {
    /**
     * Every task created for this item stays here. stopUnwantedSubtasks stops tasks without
     * removing them, so completion checks keep seeing stopped tasks too.
     */
    private ConcurrentLinkedQueue<BasePartLoadingTask> mTasks = new ConcurrentLinkedQueue<>();

    private LoadingItem mItem;
    private ItemSyncManager mItemSyncManager;
    private NetworkStateMonitor mNetworkMonitor;
    private Context mContext;
    private BackgroundUpdateHelper mUpdateHelper;
    private SpeedLimitHelper mSpeedLimitHelper;
    private LoadingSpeedCalibration mSpeedCalibration;

    public ItemLoadingTask(
            LoadingItem item,
            ItemSyncManager itemSyncManager,
            NetworkStateMonitor networkMonitor,
            Context ctx,
            BackgroundUpdateHelper updateHelper,
            SpeedLimitHelper speedLimitHelper,
            LoadingSpeedCalibration loadingSpeedCalibration) {
        mItem = item;
        mItemSyncManager = itemSyncManager;
        mNetworkMonitor = networkMonitor;
        mContext = ctx;
        mUpdateHelper = updateHelper;
        mSpeedLimitHelper = speedLimitHelper;
        mSpeedCalibration = loadingSpeedCalibration;
    }

    /**
     * Indexes are consecutive from startsWith: partsCount 3 and startsWith 2 give indexes 2, 3 and
     * 4. All tasks share the item's parts array.
     */
    private void createPartTasks(ConcurrentLinkedQueue<BasePartLoadingTask> result, int partsCount, int startsWith) {
        BasePartLoadingTask.PartLoadingTaskFactory factory;

        final String url = mItem.url;

        // Any URL beginning with "http" takes this branch. On API level 9 and above the
        // calibration chooses the HTTP loader; below it the Apache loader is fixed.
        if (url.startsWith("http") || url.startsWith("https")) {
            if (Build.VERSION.SDK_INT >= 9) {
                factory = mSpeedCalibration.getOptimalTaskFactory();
            } else {
                factory = ApacheHttpPartLoadingTask.FACTORY;
            }

        } else if (url.startsWith("ftp") || url.startsWith("ftps")) {
            factory = FtpPartLoadingTask.FACTORY;
        } else {
            factory = UnknownProtocolPartLoadingTask.FACTORY;
        }

        final Part[] parts = mItem.parts();

        for (int i = 0; i < partsCount; i++) {
            final BasePartLoadingTask task = factory.createTask(startsWith++, this, mItem, parts, mContext, mSpeedCalibration);

            result.add(task);
            mTasks.add(task);
        }
    }

    /**
     * Returns false while any task is unfinished. It returns true once all have finished, after
     * the item state is reported and sync monitoring is stopped. Only the finished task's
     * exception with the highest importance is kept, and ties keep the first one found. For
     * example, a cancelled task (1) and an IOException (2) leave the IOException, which matches
     * none of the named cases and fails the download with its message.
     */
    public boolean checkSubtasksOnCompletion() {
        // TODO: refactor this mess

        int exceptionImportance = 0;
        Throwable exception = null;
        boolean hasIncompleted = false;
        final boolean fullyLoaded = isFullyLoaded(mItem);

        for (BasePartLoadingTask t : mTasks) {
            if (!t.isCompleted()) {
                hasIncompleted = true;
                continue;
            }

            Throwable e = t.getException();
            if (e != null) {
                final int eImportance = countExceptionImportance(e);
                if (eImportance > exceptionImportance) {
                    exception = e;
                    exceptionImportance = eImportance;
                }
            }
        }

        if (hasIncompleted) {
            // some subtasks are still running

            if (fullyLoaded || exception instanceof ItemPausedException || exception instanceof NoNetworkException) {
                // send stop sleeping to all
                for (BasePartLoadingTask t : mTasks) {
                    // This branch returns false even when all parts are loaded; the wake-up is
                    // sent to finished tasks too.
                    t.stopSleeping();
                }
            }

            return false;

        } else {
            // everything completed, check problems
            if (fullyLoaded) {
                // All parts being complete takes precedence over any recorded exception.
                completeDownload();
            } else if (exception != null) {
                // A pause reports nothing to ManageItemService, while cancellation and missing
                // network both make the item pending.
                if (exception instanceof ItemPausedException) {
                    // ignore this error

                } else if (exception instanceof TaskCancelledException) {
                    pendingDownload();

                } else if (exception instanceof NoNetworkException) {
                    pendingDownload();

                } else if (exception instanceof HTTPUnauthorizedException) {
                    markAsNeedAuthorization();

                } else {
                    // Falls back to the class name when there is no localized message, so the
                    // reason passed on is never empty.
                    String reason = exception.getLocalizedMessage();
                    if (TextUtils.isEmpty(reason)) {
                        reason = exception.getClass().getName();
                    }
                    failDownload(reason);
                }
            } else {
                completeDownload();
            }

            mItemSyncManager.stopMonitor();

            return true;
        }
    }

    /**
     * Pause 5, authorization 4, any other error 3, retryable or no-network 2, cancellation 1. A
     * single paused task therefore outranks every other failure.
     */
    private int countExceptionImportance(Throwable e) {
        if (e instanceof TaskCancelledException) {
            return 1;

        } else if (shouldRetry(e) || e instanceof NoNetworkException) {
            return 2;

        } else if (e instanceof ItemPausedException) {
            return 5;

        } else if (e instanceof HTTPUnauthorizedException) {
            return 4;

        } else {
            return 3;
        }
    }

    /**
     * Every part must report completion; an item with no parts counts as loaded.
     */
    private boolean isFullyLoaded(LoadingItem item) {
        final Part[] parts = mItem.parts();
        for (Part p : parts) {
            if (!p.isCompleted()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Unwraps at most one ExecutionException and then at most one ReadException, in that order,
     * and judges the cause. WriteException returns false before the IOException test.
     * FileNotFoundException is retried only when its message ends with the permission-denied text.
     * Anything unlisted is not retried.
     */
    static boolean shouldRetry(Throwable e) {
        if (e instanceof ExecutionException) {
            e = e.getCause();
        }

        if (e instanceof ReadException) {
            e = e.getCause();
        }

        if (e instanceof TemporaryNetworkError) {
            return true;

        } else if (e instanceof WriteException) {
            return false;

        } else if (e instanceof FileNotFoundException) {
            // hack for bad file temporary unaccessible
            if (e.getMessage() != null && e.getMessage().endsWith("EACCES (Permission denied)")) {
                return true;
            }

        } else if (e instanceof IOException || e instanceof InterruptedException || e instanceof UrlNotFound) {
            return true;
        }

        return false;
    }

    /**
     * Re-checks connectivity against the allowed connection type. If it is available the service
     * retries the item with the reason; otherwise the item becomes pending.
     */
    private void retryDownload(String reason) {
        // double-check connectivity
        if (mNetworkMonitor.checkConnection(mItemSyncManager.getAllowedConnection())) {
            ManageItemService.retry(mContext, mItem, reason);
        } else {
            pendingDownload();
        }
    }

    private void pendingDownload() {
        ManageItemService.pending(mContext, mItem);
    }

    private void failDownload(String reason) {
        ManageItemService.fail(mContext, mItem, reason);
    }

    private void markAsNeedAuthorization() {
        ManageItemService.markAsNeedAuthorization(mContext, mItem);
    }

    private void completeDownload() {
        updateFileType((LoadingItemEx) mItem);
        ManageItemService.complete(mContext, mItem);
    }

    /**
     * Tika judges from the part file's content together with the item name, and the stream is
     * closed before the result is used. Any throwable, including an empty result turned into an
     * exception, falls back to legacyUpdateType.
     */
    private void updateFileType(LoadingItemEx item) {
        try {
            final FileInputStream input = new FileInputStream(item.getPartFile());
            String type;
            try {
                Tika tika = new Tika();
                type = tika.detect(input, item.getName());
            } finally {
                input.close();
            }

            if (TextUtils.isEmpty(type)) {
                throw new Exception("file detection failed");
            } else {
                item.setType(type);
                mUpdateHelper.update();
            }
        } catch (Throwable e) {
            legacyUpdateType(item);
        }
    }

    /**
     * Tries the URL's file name, then the item name, then sniffing the file's leading bytes. The
     * BufferedInputStream supplies the mark/reset support that sniffing needs. The stored type is
     * kept when all three yield null, and the update helper runs either way.
     */
    private void legacyUpdateType(LoadingItemEx item) {
        String type = URLConnection.guessContentTypeFromName(item.url);
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(item.getName());
        }

        if (type == null) {
            try {
                InputStream input = new FileInputStream(item.getPartFile());
                try {
                    type = URLConnection.guessContentTypeFromStream(new BufferedInputStream(input));
                } finally {
                    input.close();
                }
            } catch (Exception ignored) {
            }
        }

        if (type != null) {
            item.setType(type);
        }

        mUpdateHelper.update();
    }
    
    public boolean isPaused() {
        return mItemSyncManager.isPaused();
    }

    public void updateItem() {
        mUpdateHelper.update();
    }

    public void onPacketLoaded() {
        mSpeedLimitHelper.handleNewPacket(0);
    }

    /**
     * Judged against the connection type the sync manager allows for this item.
     */
    public boolean canUseNetwork() {
        return mNetworkMonitor.canUseNetwork(mItemSyncManager.getAllowedConnection());
    }

    public LoadingItem getLoadingItem() {
        return mItem;
    }

    public int getConnectionsCount() {
        return mItemSyncManager.getConnectionsCount();
    }

    /**
     * Stops tasks until at most keepWorkingCount remain unstopped, idle ones first. For example, 5
     * tasks with keepWorkingCount 2 give stopCount 3. If only index 1 is idle, it is stopped
     * first, then the busy tasks at indexes 4 and 3 from the end.
     */
    public void stopUnwantedSubtasks(int keepWorkingCount) {
        BasePartLoadingTask[] tasks = mTasks.toArray(new BasePartLoadingTask[mTasks.size()]);

        int stopCount = tasks.length - keepWorkingCount;

        if (stopCount <= 0) {
            return;
        }

        // stop as much as possible not-loading tasks
        for (int i = 0; i < tasks.length && stopCount > 0; i++) {
            final BasePartLoadingTask task  = tasks[i];
            if (!task.isInProgress()) {
                task.safelyStop();
                stopCount--;
                // Nulling the slot keeps the second pass from stopping the same task again.
                tasks[i] = null;
            }
        }

        // stop remaining tasks
        for (int i = tasks.length - 1; i >= 0 && stopCount > 0; i--) {
            final BasePartLoadingTask task = tasks[i];
            if (task != null) {
                task.safelyStop();
                stopCount--;
            }
        }
    }

    /**
     * New tasks also join mTasks, so later completion checks include them; startWith becomes the
     * first new index.
     */
    public void addExtraTasks(ConcurrentLinkedQueue<BasePartLoadingTask> result, int newTasksCount, int startWith) {
        createPartTasks(result, newTasksCount, startWith);
    }
}
