/*
 * Watches one download's database row while its file is preallocated, and sets the flag it shares
 * with the allocation loop once the row is deleted or is no longer just-in, so that the loop stops
 * early and the file is left unfinished.
 */
package org.torbevex.android.downloader.downloads;

import android.database.ContentObserver;
import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.data.DownloadInfo;

class InterruptObserver extends ContentObserver
{
	final JustInTaskHandler owner;
	final DownloadInfo item;
	final AtomicBoolean interrupted;

	InterruptObserver(JustInTaskHandler owner, Handler handler,
			DownloadInfo item, AtomicBoolean interrupted)
	{
		super(handler);
		this.owner = owner;
		this.item = item;
		this.interrupted = interrupted;
	}

	@Override
	public void onChange(boolean selfChange)
	{
		if (!selfChange)
		{
			Logger.trace("JustInTask", "change detected");
			DownloadInfo changed = owner.database.findById(item.id);
			// A deleted row, found as null, counts as an interruption too.
			if (changed == null || !changed.isJustIn())
			{
				Logger.trace("JustInTask", "interrupting");
				interrupted.set(true);
			}
		}
	}
}
