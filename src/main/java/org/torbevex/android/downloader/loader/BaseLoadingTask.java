/*
 * Downloads one part of a loading item into the item's part file, as a task that can be run again
 * after a failure. execute waits with exponential backoff on repeat runs, skips a part already
 * known to be complete, checks for pause, stop or lost network, then opens the file and hands it
 * to the subclass's startPartDownload, which in the HTTP task ends in copyStreams. copyStreams
 * reads in 1 KB chunks, advancing part.alreadyLoaded, notifying the parent and rechecking
 * interruptions between chunks. handleCompleted and handleFailed record the outcome,
 * requreRelaunch decides from it whether to run again, and resetState clears the flags before a
 * rerun.
 */
package org.torbevex.android.downloader.loader;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.torbevex.android.downloader.Log;
import org.torbevex.android.downloader.data.LoadingItem;
import org.torbevex.android.downloader.data.Part;
import org.torbevex.android.downloader.exceptions.ItemPausedException;
import org.torbevex.android.downloader.exceptions.NoNetworkException;
import org.torbevex.android.downloader.exceptions.ReadException;
import org.torbevex.android.downloader.exceptions.ServerUnavailable;
import org.torbevex.android.downloader.exceptions.TaskCancelledException;
import org.torbevex.android.downloader.exceptions.WriteException;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.utils.executor.Task;

public abstract class BaseLoadingTask implements Task {

    private static final String TAG = "PartLoadingTask";
    /**
     * With the counter below, requreRelaunch allows a rerun only while fewer than five runs have
     * started, so a retryable failure gets at most five runs in total.
     */
    private static final int MAX_ATTEMPTS_ON_TEMPORARY_ERROR = 5;

    protected ItemLoadingTask mParent;
    private Part mPart;
    private Context mContext;
    private Throwable mException;
    /**
     * Volatile because safelyStop can be called from a thread other than the one running execute,
     * which reads the flag through checkInterruptions.
     */
    private volatile boolean mStopped;
    private LoadingItem mItem;
    protected boolean mCompleted;
    /**
     * Counts calls to execute; resetState leaves it alone, so the backoff delay and the retry cap
     * carry across every rerun of the same task object.
     */
    private int mAttemptsCount = 0;

    public BaseLoadingTask(ItemLoadingTask parent, LoadingItem item, Part part, Context context) {
        super();
        mParent = parent;
        mItem = item;
        mPart = part;
        mContext = context;
    }

    @Override
    public void execute() throws Exception {

        ManageItemService.cancelNotification(mContext, mItem);

        mParent.onPacketLoaded();

        // Backoff before a rerun is 1000 * 2^attempts ms: the second run waits 2 s, the third 4 s,
        // the fifth 16 s, and the first run does not wait.
        if (mAttemptsCount > 0) {
            Thread.sleep((long) (1000.0f * Math.pow(2.0f, mAttemptsCount)));
        }

        mAttemptsCount ++;


        // Skips only a part with a known positive size that is fully loaded; a size of zero or
        // less means unknown, and the download then always runs.
        if (mPart.alreadyLoaded.get() >= mPart.size.get() && mPart.size.get() > 0) {
            Log.d(TAG, "my part was already loaded");
            return;
        }

        checkInterruptions();

        Log.d(TAG, "opening output file");
        File partFile = mItem.getPartFile();
        RandomAccessFile output = new RandomAccessFile(partFile, "rw");

        // The finally block makes the parent refresh the item and closes the file even when the
        // download throws, as it does on pause, stop or a failed read.
        try {
            startPartDownload(mItem, mPart, output);
        } finally {
            mParent.updateItem();
            output.close();
        }
    }

    protected abstract void startPartDownload(LoadingItem item, Part part, RandomAccessFile output)
            throws Exception;



    public void resetState() {
        mStopped = false;
        mCompleted = false;
        mException = null;
    }

    public void handleCompleted() {
        mCompleted = true;
    }

    public void handleFailed(Exception e) {
        mCompleted = true;
        mException = e;
    }

    public ItemLoadingTask getParentTask() {
        return mParent;
    }

    public boolean requreRelaunch() {
        return ItemLoadingTask.shouldRetry(mException) &&
                mAttemptsCount < MAX_ATTEMPTS_ON_TEMPORARY_ERROR;
    }

    public boolean isCompleted() {
        return mCompleted;
    }

    public Throwable getException() {
        return mException;
    }

    /**
     * The order decides which cause is reported: a paused item throws ItemPausedException even if
     * this task was also stopped or the network is gone.
     */
    protected void checkInterruptions()
            throws ItemPausedException, TaskCancelledException, NoNetworkException {
        if (mParent.isPaused()) {
            Log.d(TAG, "item is paused");
            throw new ItemPausedException();
        } else if (mStopped) {
            Log.d(TAG, "item is stopped");
            throw new TaskCancelledException();
        } else if (!mParent.canUseNetwork()) {
            Log.d(TAG, "no network connection");
            throw new NoNetworkException();
        }
    }

    protected void copyStreams(LoadingItem item, Part part, InputStream inputStream,
            RandomAccessFile output)
            throws ReadException, WriteException, CloneNotSupportedException, ServerUnavailable,
            ItemPausedException, NoNetworkException, TaskCancelledException {

        boolean result = false;

        checkInterruptions();

        Log.d(TAG, "copyStreams begin");

        // An unknown size (zero or less) means the loop reads until the stream ends.
        long size;
        if (part.size.get() > 0) {
            size = part.size.get();
        } else {
            size = Long.MAX_VALUE;
        }

        byte[] buff = new byte[1024];
        int len;

        do {
            // Each read asks for no more than the bytes left in the part, so it never writes past
            // the part's end; with size 2500 and 2048 loaded, the read asks for min(1024, 452) =
            // 452 bytes.
            len = readFromStream(inputStream,
                                 buff,
                                 (int) Math.min(buff.length, size - part.alreadyLoaded.get()));

            // End of stream (-1) or a zero-length read ends the loop; the check after the loop
            // decides whether it ended too early.
            if (len <= 0) {
                break;
            }

            try {
                output.write(buff, 0, len);
            } catch (IOException e) {
                throw new WriteException(e);
            }


            part.alreadyLoaded.addAndGet(len);
            // Any received data resets the item's retry counter to zero.
            item.retryCount = 0;

            mParent.onPacketLoaded();

            if (part.alreadyLoaded.get() >= size) {
                break;
            }

            checkInterruptions();

        } while (true);

        Log.d(TAG, "Copying seems done. Loaded = ", part.alreadyLoaded, " from ", part.size);

        // With a known size, stopping short of it throws ServerUnavailable; with size zero or
        // less, any non-negative loaded count passes.
        if (part.alreadyLoaded.get() >= part.size.get()) {
            result = true;
        }

        if (!result) {
            throw new ServerUnavailable();
        }
    }

    private int readFromStream(InputStream inputStream, byte[] buff, int size)
            throws ReadException, ItemPausedException, TaskCancelledException,
            NoNetworkException {
        try {
            return inputStream.read(buff, 0, size);
        } catch (IOException e) {
            // Checking interruptions first makes a read failure caused by a pause, a stop or a
            // lost network surface as that exception instead of ReadException.
            checkInterruptions();
            throw new ReadException(e);
        }
    }

    @Override
    public String toString() {
        return "PartLoadingTask: " + mItem + "." + mPart;
    }

    @Override
    public void safelyStop() {
        mStopped = true;
    }


    /**
     * Lets callers create part tasks for an item without naming the concrete loader class.
     */
    public interface PartLoadingTaskFactory {
        BaseLoadingTask createTask(ItemLoadingTask parent, LoadingItem item, Part part, Context context);
    }
}
