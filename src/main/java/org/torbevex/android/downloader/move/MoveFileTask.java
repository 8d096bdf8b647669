/*
 * Moves a download's data file, and its part-info file if there is one, into the directory stored
 * as the download's description. Progress is published through download.allocatedBytes and
 * store.updateItem. When part info exists, moveWithParts copies only the loaded ranges from a
 * PartTracker; otherwise copyStream copies the whole file. Between chunks, checkState ends the
 * copy with RetryException after cancel or CancelledException when the store is idle. On failure
 * the files in the target directory are deleted and the sources are kept.
 */
package org.torbevex.android.downloader.move;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

import lombok.SneakyThrows;

import org.torbevex.android.commons.executor.Task;
import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.core.ItemSyncManager;
import org.torbevex.android.downloader.core.ToastNotifier;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.error.CancelledException;
import org.torbevex.android.downloader.error.RetryException;

public class MoveFileTask implements Task {

    private static final String TAG = "MoveFileTask";
    /**
     * Copy chunk of 15000 bytes; progress updates and stop checks happen once per chunk.
     */
    private static final long CHUNK_SIZE = 15 * 1000;

    private Context context;
    private ToastNotifier notifier;
    private DownloadInfo download;
    private ItemSyncManager store;
    /**
     * Written by cancel on another thread and read by checkState between chunks, hence volatile.
     */
    private volatile boolean stopRequested = false;

    public MoveFileTask(Context context, DownloadInfo downloadInfo, ItemSyncManager store, ToastNotifier notifier) {
        this.context = context;
        this.download = downloadInfo;
        this.store = store;
        this.notifier = notifier;
    }


    @Override
    @SneakyThrows
    public void execute() {
        // The description field is used as the target directory path.
        String dir = download.getDescription();

        File dirFile = new File(dir);

        if (dirFile.isDirectory() == false) {
            throw new Exception(context.getString(R.string.bad_dir_toast));
        }

        if (download == null || !download.canResume()) {
            throw new Exception(context.getString(R.string.failed_move_toast));
        }

        File downloadedPart = download.getPartFile();
        File downloadedFull = download.getFile();
        File partInfo = download.getPartInfoFile();

        try {
            // The part file is preferred over the full file. If neither exists, nothing is copied
            // and success is still shown.
            if (downloadedPart.exists()) {
                if (partInfo.exists()) {
                    moveWithParts(downloadedPart, download.getPartFileInDir(dir));
                    // The part-info file is copied unchanged, so the moved download keeps the same
                    // range bookkeeping.
                    copyStream(partInfo, download.getPartInfoFileInDir(dir));
                } else {
                    copyStream(downloadedPart, download.getPartFileInDir(dir));
                }
                // Sources are deleted only after both copies returned without throwing.
                downloadedPart.delete();
                partInfo.delete();
            } else if (downloadedFull.exists()) {
                if (partInfo.exists()) {
                    moveWithParts(downloadedFull, download.getFileInDir(dir));
                    copyStream(partInfo, download.getPartInfoFileInDir(dir));
                } else {
                    copyStream(downloadedFull, download.getFileInDir(dir));
                }
                downloadedFull.delete();
                partInfo.delete();
            }
            notifier.showToast(R.string.toast_move_successfull, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            Logger.warn(TAG, "failed to move", e);
            // Removes every target file this move could have written, whichever branch ran, before
            // rethrowing.
            download.getPartFileInDir(dir).delete();
            download.getFileInDir(dir).delete();
            download.getPartInfoFileInDir(dir).delete();
            throw e;
        }

    }

    private void moveWithParts(File src, File dst) throws IOException, CancelledException, RetryException {
        Logger.debug(TAG, "moving ", src, " ", src.length());

        // Random access lets each range be written at its own offset in dst, leaving the other
        // bytes untouched.
        FileChannel ic = new RandomAccessFile(src, "r").getChannel();
        FileChannel oc;
        try {
            oc = new RandomAccessFile(dst, "rw").getChannel();
        } catch (IOException e) {
            // Closes the source channel when the target cannot be opened.
            ic.close();
            throw e;
        }

        PartTracker partTracker = null;

        try {
            try {
                partTracker = new PartTracker(download);

                MovePart cur = partTracker.getNextPart();
                while (cur != null) {
                    Logger.trace(TAG, "starting new part ", cur);
                    copyPart(ic, oc, cur, partTracker);
                    partTracker.removeFirstPart();
                    cur = partTracker.getNextPart();
                }
            } catch (Exception e) {
                // A failed or stopped range copy deletes the target; the tracker's .move state
                // file is then deleted in the finally below as well.
                dst.delete();
                throw e;
            }
        } finally {
            // -1 clears the shown progress whether the move finished or failed.
            download.allocatedBytes = -1;
            store.updateItem(download);
            if (partTracker != null) {
                partTracker.deleteStateFile();
            }
            ic.close();
            oc.close();
        }
    }

    private void copyPart(FileChannel ic, FileChannel oc, MovePart cur, PartTracker partTracker) throws IOException, CancelledException, RetryException {
        long leftToCopy;

        // Publishes the percent already reached before this range starts.
        download.allocatedBytes = partTracker.getPercent();
        store.updateItem(download);

        // Advancing by 0 only reads the bytes left in the range, end minus start.
        leftToCopy = partTracker.advance(cur, 0);
        while (leftToCopy > 0) {
            Logger.trace(TAG, "still pending for move ", leftToCopy);

            // transferTo writes at the output channel's position, so it is set to the range's
            // current start to keep every byte at its offset in src.
            oc.position(cur.start);
            // With 40000 bytes left, this copies 15000, then 15000, then 10000, and advance moves
            // cur.start forward each time.
            long copied = ic.transferTo(cur.start, Math.min(CHUNK_SIZE, leftToCopy), oc);

            Logger.trace(TAG, "just copied ", copied);
            if (copied == 0) {
                // Zero bytes copied while bytes are still due would loop forever, so this is
                // treated as an I/O error.
                throw new IOException("We still have " + leftToCopy + " to copy, but copy returned 0");
            }

            leftToCopy = partTracker.advance(cur, copied);
            int current = partTracker.getPercent();
            // The store is updated only when the whole percent rises, not on every chunk.
            if (current > download.allocatedBytes) {
                download.allocatedBytes = current;
                store.updateItem(download);
            }
            checkState();
        }
    }

    @SneakyThrows
    private void copyStream(File src, File dst) {
        FileChannel ic = null, oc = null;
        try {
            ic = new FileInputStream(src).getChannel();
            oc = new FileOutputStream(dst).getChannel();
            long totalSize = src.length();
            // Percent per byte. For a 300000-byte file it is about 0.000333, so current reaches 50
            // after 150000 bytes.
            float percentPerBit = 100 / (float) totalSize;

            long totalRead = 0;
            download.allocatedBytes = 0;
            store.updateItem(download);
            while (totalRead < totalSize) {
                // Copies up to one chunk from ic's current position into oc at offset totalRead.
                long read = oc.transferFrom(ic, totalRead, CHUNK_SIZE);
                // A count of zero or less ends the loop, even if fewer than totalSize bytes were
                // copied.
                if (read <= 0) {
                    break;
                }
                oc.position(totalRead);
                totalRead += read;
                checkState();
                int current = (int) (totalRead * percentPerBit);
                if (current > download.allocatedBytes) {
                    download.allocatedBytes = current;
                    store.updateItem(download);
                }
            }
            oc.close();
            ic.close();
        } catch (CancelledException e) {
            dst.delete();
            throw e;
        } catch (RetryException e) {
            dst.delete();
            throw e;
        } catch (Exception e) {
            Logger.warn(TAG, "Failed to move stream", e);
            dst.delete();
            throw new Exception(context.getString(R.string.failed_move_toast) + ": " + e.getLocalizedMessage());
        } finally {
            // Clears the progress marker. The nested finally closes ic even when closing oc
            // throws.
            download.allocatedBytes = -1;
            store.updateItem(download);
            try {
                if (oc != null) {
                    oc.close();
                }
            } finally {
                if (ic != null) {
                    ic.close();
                }
            }
        }
    }

    private void checkState() throws CancelledException, RetryException {
        // A cancel() call ends the copy as a retry, while an idle store ends it as cancelled.
        if (stopRequested) {
            throw new RetryException();
        }
        if (store.isIdle()) {
            throw new CancelledException();
        }
    }

    @Override
    public void cancel() {
        // Only sets the flag; the running copy stops at its next checkState between chunks.
        stopRequested = true;
    }

    public ItemSyncManager getStore() {
        return store;
    }

    public DownloadInfo getDownload() {
        return download;
    }
}
