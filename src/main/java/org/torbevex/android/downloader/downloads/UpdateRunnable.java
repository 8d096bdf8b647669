/*
 * Posted on the handler to save allocation progress; once the allocator's done flag is set, queued
 * runs write nothing.
 */
package org.torbevex.android.downloader.downloads;

import java.util.concurrent.atomic.AtomicBoolean;

import org.torbevex.android.downloader.data.DownloadInfo;

class UpdateRunnable implements Runnable
{
	final JustInTaskHandler owner;
	final AtomicBoolean interrupted;
	final DownloadInfo item;

	UpdateRunnable(JustInTaskHandler owner, AtomicBoolean interrupted,
			DownloadInfo item)
	{
		this.owner = owner;
		this.interrupted = interrupted;
		this.item = item;
	}

	@Override
	public void run()
	{
		// Shares the item's lock with the allocator's final flag set.
		synchronized (item)
		{
			if (!interrupted.get())
			{
				owner.database.updateJustInItem(item);
			}
		}
	}
}
