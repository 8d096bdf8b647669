/*
 * Moves an item's file into the item's destination directory, taking the finished output file if
 * present and otherwise the partial file. It copies in 15000-byte chunks through file channels,
 * then deletes the source. During the copy it publishes integer percent progress on the item
 * through the sync manager, and between chunks it checks for a stop request or a paused item.
 * Every exit resets progress to -1. Any failure deletes the partial copy: pause and cancel
 * exceptions are rethrown as they are, and other errors are wrapped with the localized move-failed
 * text.
 */
package org.torbevex.android.downloader.services;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.torbevex.android.commons.executor.Task;
import org.torbevex.android.downloader.Log;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.LoadingItem;
import org.torbevex.android.downloader.exceptions.ItemPausedException;
import org.torbevex.android.downloader.exceptions.TaskCancelledException;
import org.torbevex.android.downloader.utils.ItemSyncManager;
import org.torbevex.android.downloader.utils.ToastHandler;

public class MoveFileTask implements Task {

	private static final String TAG = MoveFileTask.class.getSimpleName();


	// number of bytes copied per step
	private static final long COPY_STEP_SIZE = 15000;
	
	// ------------ fields ----
	
	private LoadingItem mItem;

	private Context mContext;

	private ItemSyncManager mSyncManager;

	private ToastHandler mToastHandler;

	/**
	 * Set by safelyStop, possibly from another thread. It is volatile so the copy loop sees the
	 * change at its next chunk check.
	 */
	private volatile boolean mInterrupted = false;

	// -------------- methods ---------------


	public MoveFileTask(Context ctx, LoadingItem item, ItemSyncManager syncManager,
			ToastHandler toastHandler) {
		mContext = ctx;
		mItem = item;
		mSyncManager = syncManager;
		mToastHandler = toastHandler;
	}

	@Override
	public void execute() throws Exception {
		// The destination must already exist as a directory; otherwise the task fails with a
		// localized message before touching any file.
		final String dir = mItem.getDestinationDir();
		if (!new File(dir).isDirectory()) {
			throw new Exception(mContext.getString(R.string.bad_dir_toast));
		}
		if (mItem != null && mItem.canMove()) {
			File prevOutput = mItem.getOutputFile();
			File prevPart = mItem.getPartFile();
			// The finished output file takes priority over the part file. If neither exists,
			// nothing is copied and execute returns normally.
			if (prevOutput.exists()) {
				rename(prevOutput, mItem.getOutputFileFor(dir));
			} else if (prevPart.exists()) {
				rename(prevPart, mItem.getPartFileFor(dir));
			}
		} else {
			throw new Exception(mContext.getString(R.string.failed_move_toast));
		}
	}

	private void rename(File from, File to) throws Exception {
		FileChannel source = null;
		FileChannel destination = null;
		try {
			source = new FileInputStream(from).getChannel();
			destination = new FileOutputStream(to).getChannel();
			long alreadyCopied = 0;
			long usefulFileSize = from.length();
			// Percent per byte. For a 30000-byte file this is about 0.00333, so after the first
			// 15000-byte chunk progress is 50. For an empty file the value is infinite, but the
			// loop body never runs.
			float percentPart = 100f / (float) usefulFileSize;
			mItem.progress = 0;
			mSyncManager.updateItem(mItem);
			while (alreadyCopied < usefulFileSize) {
				// Reads up to 15000 bytes from the source's current position, which transferFrom
				// advances, and writes them at offset alreadyCopied. The destination channel's own
				// position is not moved by transferFrom.
				long len = destination.transferFrom(source, alreadyCopied, COPY_STEP_SIZE);
				// A transfer of zero bytes ends the loop instead of repeating forever.
				if (len <= 0)
					break;
				destination.position(alreadyCopied);
				alreadyCopied += len;
				// Checked after every chunk, so a stop or pause takes effect within 15000 bytes.
				// The exception it throws is caught below, where the destination is deleted.
				checkInterruption();
				int progress = (int) ((float) alreadyCopied * percentPart);
				// Progress is only published when the whole percent rises, which limits updates to
				// about one per percent point.
				if (progress > mItem.progress) {
					mItem.progress = progress;
					mSyncManager.updateItem(mItem);
				}

			}
			destination.close();
			source.close();
			// The source is deleted only after the loop has ended and both channels have been
			// closed.
			from.delete();
			mToastHandler.postShowToast(R.string.toast_move_successfull, Toast.LENGTH_SHORT);
		} catch (ItemPausedException e) {
			to.delete();
			throw e;
		} catch (TaskCancelledException e) {
			to.delete();
			throw e;
		} catch (Exception e) {
			Log.d(TAG, "Failed to move stream", e);
			to.delete();
			throw new Exception(mContext.getString(R.string.failed_move_toast) + ": " 
					+ e.getLocalizedMessage());
		} finally {
			// Runs on every path. Channels already closed above are closed again harmlessly, and
			// progress is reset to -1 and published.
			closeQuietly(destination);
			closeQuietly(source);
			mItem.progress = -1;
			mSyncManager.updateItem(mItem);
		}
	}

	/**
	 * Ignores null and logs an IOException instead of throwing it, so cleanup in finally cannot
	 * replace the exception already in flight.
	 */
	private static void closeQuietly(FileChannel channel) {
		if (channel == null) {
			return;
		}
		try {
			channel.close();
		} catch (IOException e) {
			Log.d(TAG, "Failed to close channel", e);
		}
	}

	/**
	 * Cancellation is checked before pause, so it wins when both apply.
	 */
	private void checkInterruption() throws TaskCancelledException, ItemPausedException {
		if(mInterrupted) {
			throw new TaskCancelledException();
		}
		if (mSyncManager.isPaused()) {
			throw new ItemPausedException();
		}
	}

	@Override
	public void safelyStop() {
		mInterrupted = true;
	}

	public ItemSyncManager getSyncManager() {
		return mSyncManager;
	}

	public LoadingItem getItem() {
		return mItem;
	}

}
