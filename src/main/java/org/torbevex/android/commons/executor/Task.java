/*
 * Unit of work run by ActiveTaskExecutor on a pool thread. Any Throwable from execute is caught by
 * TaskRunnable and reported through onTaskFailed.
 */
package org.torbevex.android.commons.executor;

import java.io.IOException;

import org.torbevex.android.downloader.error.AllocationException;
import org.torbevex.android.downloader.error.CancelledException;
import org.torbevex.android.downloader.error.ConflictException;
import org.torbevex.android.downloader.error.FileException;
import org.torbevex.android.downloader.error.NetworkException;
import org.torbevex.android.downloader.error.PausedException;
import org.torbevex.android.downloader.error.RetryException;
import org.torbevex.android.downloader.error.ServerUnavailableException;
import org.torbevex.android.downloader.error.StopException;
import org.torbevex.android.downloader.part.PartLoadingException;

public interface Task {
	void execute() throws IOException, InterruptedException, ConflictException, CancelledException, PausedException,
			StopException, NetworkException, ServerUnavailableException, RetryException, FileException,
			AllocationException, PartLoadingException;

	/**
	 * Called by the executor on running tasks when the pool shrinks and when it stops, from
	 * threads other than the one running execute.
	 */
	void cancel();
}
