/*
 * Runs as an executor task that downloads the parts owned by one connection of an item into the
 * item's single part file. A subclass supplies openInputStream for its protocol. execute may first
 * sleep until a scheduled retry time, then walks the parts: first forward from this task's share,
 * then backward to part 0. Each part is claimed with take/untake so that tasks do not load the
 * same part at once. An open stream is reused across a fresh adjacent part, and copyStreams writes
 * bytes while advancing the part's alreadyLoaded. handleFailed chooses between a delayed retry and
 * final failure. checkInterruptions is polled throughout for pause, stop and network loss.
 */
package org.torbevex.android.downloader.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.torbevex.android.commons.executor.Task;
import org.torbevex.android.downloader.Log;
import org.torbevex.android.downloader.data.LoadingItem;
import org.torbevex.android.downloader.data.Part;
import org.torbevex.android.downloader.exceptions.ItemPausedException;
import org.torbevex.android.downloader.exceptions.NoNetworkException;
import org.torbevex.android.downloader.exceptions.ReadException;
import org.torbevex.android.downloader.exceptions.ServerUnavailable;
import org.torbevex.android.downloader.exceptions.TaskCancelledException;
import org.torbevex.android.downloader.exceptions.UrlNotFound;
import org.torbevex.android.downloader.exceptions.WriteException;
import org.torbevex.android.downloader.services.DownloaderTaskInfo;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.settings.LDSettings;

public abstract class BasePartLoadingTask implements Task {
    private static final String TAG = "PartLoadingTask";
    /**
     * Each protocol subclass exposes one of these so that the item task can create part tasks
     * without knowing the concrete class.
     */
    public static interface PartLoadingTaskFactory {
        BasePartLoadingTask createTask(int index, ItemLoadingTask parent, LoadingItem item, Part[] parts, 
                Context ctx, LoadingSpeedCalibration speedCalibration);
    }
    
    /**
     * copyStreams resets this after every written block, so it counts consecutive failed attempts.
     * That count limits retries and selects the retry delay.
     */
    private volatile int mAttemptsCount = 0;
    /**
     * Wall-clock time at which a scheduled retry may start. handleFailed sets it, and execute
     * sleeps until then.
     */
    private volatile long mRetryTimeEnd;
    
    /**
     * The speed fields count reads of at most 1024 bytes between the start and end times of the
     * last copyStreams run.
     */
    private long mSpeedPacketsCount;
    private long mSpeedStartTime = 0;
    private long mSpeedEndTime = 0;
    private DownloaderTaskInfo mInfo = new DownloaderTaskInfo();
    
    private int mIndex;
    protected boolean mCompleted;
    private LoadingItem mItem;
    private Part []mParts;
    private volatile boolean mStopped;
    private volatile boolean mInProgress;
    private Throwable mException;
    private Context mContext;
    protected ItemLoadingTask mParent;
    private LoadingSpeedCalibration mSpeedCalibration;
    
    private InputStream mInputStream;
    
    /**
     * This serves as both the flag and the monitor for the retry sleep, so stopSleeping can end
     * the wait early.
     */
    private AtomicBoolean mSleepingStillNeeded = new AtomicBoolean(false);
    
    public BasePartLoadingTask(int index, ItemLoadingTask parent, LoadingItem item, Part []parts, Context ctx, LoadingSpeedCalibration speedCalibration) {
        mIndex = index;
        mParent = parent;
        mItem = item;
        mParts = parts;
        mContext = ctx;
        mSpeedCalibration = speedCalibration;
        mInfo.handleItemAssigned(index, item);
    }
    
    protected abstract InputStream openInputStream(String url, LoadingItem item,
            Part part, RandomAccessFile output) throws Exception;
    
    /**
     * The reference is always cleared, even when the subclass keeps the stream open, so the next
     * part opens a fresh one.
     */
    protected void cleanupPreviousLoading() throws IOException {
        if(mInputStream != null && shouldCloseInputSream()) {
            mInputStream.close();
        }
        mInputStream = null;
    }
    
    /**
     * By default the input stream is closed on cleanup; some implementations (Apache for example)
     * leave it open.
     */
    protected boolean shouldCloseInputSream() {
        return true;
    }

    @Override
    public void execute() throws Exception {
        mInProgress = true;
        ManageItemService.cancelNotification(mContext, mItem);
        mParent.onPacketLoaded();
        // A retry waits in steps of 1000 ms, checking interruptions on each step. For example, a
        // 2500 ms timeout takes at most three waits. stopSleeping clears the flag and wakes the
        // loop at once.
        if(mAttemptsCount > 0) {
            long timeout = mRetryTimeEnd - System.currentTimeMillis();
            if(timeout > 0) {
                mInfo.handleSleep(timeout);
                Log.d(TAG, "sleeping begin");
                synchronized (mSleepingStillNeeded) {
                    mSleepingStillNeeded.set(true);
                    while(timeout > 0 && mSleepingStillNeeded.get()) {
                        checkInterruptions();
                        mSleepingStillNeeded.wait(1000);
                        timeout -= 1000;
                    }
                }
                Log.d(TAG, "sleeping end");
            }
        }
        mInfo.handleStart();
        // The count is raised only after the sleep, so handleFailed on this attempt sees at least
        // 1.
        mAttemptsCount++;
        if(isFullyLoaded()) {
            Log.d(TAG, "my parts was already loaded");
            return;
        }
        checkInterruptions();
        Log.d(TAG, "opening output file");
        File f = mItem.getPartFile();
        // mkdir creates only the immediate parent directory.
        f.getParentFile().mkdir();
        RandomAccessFile out = new RandomAccessFile(f, "rw");
        mInputStream = null;
        try {
            // This uses integer division. For example, 10 parts and 3 connections give a share of
            // 3, so task index 2 starts at part 6.
            int initialIndex = mIndex * (mParts.length / mParent.getConnectionsCount());
            Part part;
            /*
             * First we take the parts from this task's 1/Nth share (N is the connections count) up to the end,
             * then we go back from the share's start down to the first part.
             */
            for(int i=initialIndex; i< mParts.length; i++) {
                checkInterruptions();
                part = mParts[i];
                processPart(part, out, i);
            }
            // The backward pass starts again at initialIndex, so that part is visited twice. A
            // completed part returns early on the second visit.
            if(mParts.length>1) {
                //switch parts to begining
                for(int i=initialIndex; i>=0; i--) {
                    checkInterruptions();
                    part = mParts[i];
                    // When moving backward, an open stream sits past a later part and cannot serve
                    // an earlier one, so it is dropped first.
                    cleanupPreviousLoading();
                    processPart(part, out, i);
                }
            }
        }finally {
            // The item is updated and the file and stream are released even when a part throws,
            // and mInProgress is cleared for observers.
            mParent.updateItem();
            out.close();
            cleanupPreviousLoading();
            mInProgress = false;
        }
    }

    private void processPart(Part part, RandomAccessFile out, int partIndex)
            throws Exception {
        // If another task holds this part, it is skipped.
        if(!part.take()) {
            //don't need keep old threads in part finding
            cleanupPreviousLoading();
            return;
        }
        try {
            mInfo.handlePartStarted(part, partIndex);
            
            // A fresh part with an open stream continues where the previous part's stream and file
            // position stopped. This assumes the fresh part starts exactly where the previous part
            // ended.
            if(part.alreadyLoaded.get() > 0 || mInputStream == null) { //otherwise the current stream continues into this fresh part
                if(part.isCompleted()){
                    cleanupPreviousLoading();
                    return;
                }
                cleanupPreviousLoading();
                Log.d(TAG, "opening stream for part ", part);
                try {
                    mInputStream = openInputStream(mItem.url, mItem, part, out);
                } catch (UrlNotFound e) {
                    mInputStream = updateLinkAndOpenStream(mItem, part, out, e);
                }
            }
            copyStreams(mItem, part, mInputStream, out);
            // The speed calibration is told of success only after the whole part has been copied.
            mSpeedCalibration.handleSuccess(this);
        } finally {
            // The claim is released even on failure, so another task or a retry can take the part.
            part.untake();
            mInfo.handlePartEnded();
        }
    }
    
    private InputStream updateLinkAndOpenStream(LoadingItem item, Part part, RandomAccessFile out, UrlNotFound e) throws Exception {
        if(item.getParentPageLink() == null){
            throw e;
        }
        // A refresh is possible only for parent links with the "ldext" scheme. Every other case
        // rethrows the original UrlNotFound.
        if(!item.getParentPageLink().startsWith("ldext")) {
            throw e;
        }
        
        Log.d(TAG, "updating link");
        String uri = item.getParentPageLink().replaceFirst("ldext", "content");
        Cursor c = null;
        String link;
        try {
            // updatingLink stays true only while the query runs, and is reset in the finally
            // block.
            part.updatingLink.set(true);
            c = mContext.getContentResolver().query(Uri.parse(uri), null, null, null, null);
            if(c == null) {
                throw e;
            }
            if(!c.moveToFirst()) {
                throw e;
            }
            link = c.getString(0);
            if(TextUtils.isEmpty(link)) {
                throw e;
            }
            Log.d(TAG, "got new link ", link, " opening stream");
        }catch(Exception e1) {
            throw e;
        }finally {
            part.updatingLink.set(false);
            if(c!=null) {
                c.close();
            }
        }
        // The new link is used only for this open; mItem.url is left unchanged.
        return openInputStream(link, item, part, out);
    }

    private boolean isFullyLoaded() {
        int len = mParts.length;
        Part p;
        for(int i=0; i<len;i++) {
            p = mParts[i];
            // A negative size means the size is unknown, so such a part never counts as loaded.
            if(p.size.get() < 0 || p.alreadyLoaded.get() < p.size.get()) {
                return false;
            }
        }
        return true;
    }

    public void resetState() {
        mStopped = false;
        mCompleted = false;
        mException = null;
    }

    public void handleCompleted() {
        mCompleted = true;
        mInfo.handleCompleted();
    }

    /**
     * Returns true when a retry has been scheduled and false when the task has finally failed.
     */
    public boolean handleFailed(Throwable e) {
        mCompleted = true;
        mException = e;
        // Pauses, cancels and network loss are not counted against the connection's speed
        // calibration.
        if(e instanceof ItemPausedException || e instanceof TaskCancelledException || e instanceof NoNetworkException) {
            mSpeedCalibration.handleSuccess(this);
        }else {
            mSpeedCalibration.handleError(this);
        }
        if(requreRelaunch()) {
            // The delay is looked up by failed-attempt index. The first failure, with count 1,
            // uses index 0.
            long timeout = LDSettings.Common.getRetryTimeout(mContext, Math.max(0, mAttemptsCount-1));
            Log.d(TAG, "Will do retry for ", timeout, "ms. Attempt #", mAttemptsCount);
            mRetryTimeEnd = System.currentTimeMillis()+ timeout;
            mInfo.handleWaiting();
            return true;
        }else {
            mInfo.handleFailed();
            return false;
        }
    }
    
    public ItemLoadingTask getParentTask() {
        return mParent;
    }
    
    private boolean requreRelaunch() {
        // Retries happen only for exception types that ItemLoadingTask allows, and only while the
        // consecutive attempts stay below the configured limit.
        return ItemLoadingTask.shouldRetry(mException) && mAttemptsCount < LDSettings.Common.getRetriesCount(mContext);
    }
    
    public boolean isCompleted() {
        return mCompleted;
    }
    
    public Throwable getException() {
        return mException;
    }
    
    /**
     * A pause is checked first, then a stop, then network availability. Each raises its own
     * exception type so that handleFailed can classify it.
     */
    protected void checkInterruptions() throws ItemPausedException, TaskCancelledException, NoNetworkException {
        if(mParent.isPaused()) {
            Log.d(TAG, "item is paused");
            throw new ItemPausedException();
        }
        if(mStopped) {
            Log.d(TAG, "item is stopped");
            throw new TaskCancelledException();
        }
        if(!mParent.canUseNetwork()){
            Log.d(TAG, "no network connection");
            throw new NoNetworkException();
        }
    }

    protected void copyStreams(LoadingItem item, Part part, InputStream is, RandomAccessFile out) throws Exception {
        checkInterruptions();
        mSpeedEndTime = mSpeedStartTime = System.currentTimeMillis();
        mSpeedPacketsCount = 0;
        
        Log.d(TAG, "copyStreams begin");
        int len;
        // When the size is unknown, the limit becomes Long.MAX_VALUE and data is read until the
        // stream ends.
        long size = part.size.get()> 0
                ? part.size.get()
                : Long.MAX_VALUE;
        byte []buff = new byte[1024];
        // Each read is capped at the bytes remaining in the part. For example, with size 5000 and
        // 4500 loaded, at most 500 bytes are read, so the stream is never read past the part end.
        while((len=readFromStream(is, buff, (int) Math.min(buff.length, size - part.alreadyLoaded.get()))) >0) {
            try {
                out.write(buff, 0, len);
            }catch(IOException e) {
                throw new WriteException(e);
            }
            part.alreadyLoaded.addAndGet(len);
            // Any written data resets both retry counters, so later failures start a fresh retry
            // sequence.
            item.retryCount = 0;
            mAttemptsCount = 0;
            mParent.onPacketLoaded();
            mSpeedPacketsCount++;
            if(part.alreadyLoaded.get() >= size) {
                break;
            }
            checkInterruptions();
        }
        Log.d(TAG, "Copying seems done. Loaded = ", part.alreadyLoaded, " from ", part.size);
        // An end of stream before the known size counts as a server failure, which may be retried.
        // A size that is not positive always passes.
        boolean success = part.alreadyLoaded.get() >= part.size.get();
        if(!success){
            throw new ServerUnavailable();
        }
        // The end time is set only after a successful copy. While copying, the start and end times
        // are equal, so the reported speed is 0.
        mSpeedEndTime = System.currentTimeMillis();
    }
    
    private int readFromStream(InputStream is, byte []buff, int size) throws ReadException, ItemPausedException, TaskCancelledException, NoNetworkException {
        try {
            return is.read(buff, 0, size);
        }catch(IOException e) {
            // A read broken by a pause, stop or network loss reports that cause instead of a
            // ReadException.
            checkInterruptions();
            throw new ReadException(e);
        }
    }

    @Override
    public String toString() {
        return "PartLoadingTask: " + mItem +"." + Arrays.toString(mParts);
    }

    @Override
    public void safelyStop() {
        mStopped = true;
    }

    /**
     * @return current speed in packets/ms
     */
    public float getLoadingSpeed() {
        // The unit is reads per millisecond. For example, 2000 reads over 1000 ms give 2.0.
        return mSpeedStartTime != mSpeedEndTime
                ? (float) mSpeedPacketsCount/(mSpeedEndTime - mSpeedStartTime)
                : 0;
    }

    public boolean isInProgress() {
        return mInProgress;
    }
    
    public DownloaderTaskInfo getInfo() {
        return mInfo;
    }

    /**
     * This lets a waiting retry start immediately. It has no effect when no retry sleep is
     * running.
     */
    public void stopSleeping() {
        synchronized (mSleepingStillNeeded) {
            mSleepingStillNeeded.set(false);
            mSleepingStillNeeded.notifyAll();
        }
        
    }
}
