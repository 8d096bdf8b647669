/*
 * Imports download records from files on storage as a background command. execute needs a Service
 * context and holds the foreground with notification id 4 during the walk. In every case it then
 * leaves the foreground and posts a completion toast to the main thread. The walk reads each
 * ".partinfo" file through PartManager and asks ManageItemService to insert records not yet
 * stored. The directory is kept through the bundle methods and forms the execution id.
 */
package org.torbevex.android.downloader.dialog;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import org.torbevex.android.commons.services.command.Command;
import org.torbevex.android.commons.util.ForegroundHelper;
import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.LoadingListActivity;
import org.torbevex.android.downloader.core.NotificationBuilder;
import org.torbevex.android.downloader.core.NotificationFactory;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.part.PartManager;
import org.torbevex.android.downloader.services.ManageItemService;

public class ImportLoadingsCommand extends Command {
	private String directory;
	
	/**
	 * Leaves directory null until restoreFromBundle fills it. Executed with a null directory, new
	 * File in importFiles throws, and execute catches and logs that.
	 */
	public ImportLoadingsCommand() {
		
	}
	
	public ImportLoadingsCommand(String dir) {
		this.directory = dir;
	}

	@Override
	public void execute(Context context, int startId) {
        // The cast throws ClassCastException if the command runs with a context that is not a
        // Service.
        ForegroundHelper foreground = new ForegroundHelper((Service) context);
        foreground.startForeground(4, buildNotification(context));
        try {
        	importFiles(context);
        } catch (Exception e) {
        	Logger.warn("ImportLoadingsCommand", "Failed to import files", e);
        } finally {
        	foreground.stopForeground(4);
        	// This runs in finally, so the toast appears even when the import threw. Posting to
        	// the main looper puts it on the UI thread whatever thread execute runs on.
        	new Handler(Looper.getMainLooper()).post(new ImportCompletedToast(this, context));
        }
	}

	private Notification buildNotification(Context context) {
		NotificationBuilder builder = NotificationFactory.create(context);
		builder.setIcon(R.drawable.notif_move);
        builder.setContentTitle(context.getString(R.string.importing_files_ticker));
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
        builder.setContentText(context.getString(R.string.importing_files_ticker));
        builder.setContentInfo(context.getString(R.string.importing_files_notification_text));
        Intent intent = new Intent(context, LoadingListActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        return builder.build();
	}
	
	private void importFiles(Context context) {
		LoadDataAccess da = new LoadDataAccess(context);
		File dir = new File(directory);
		if (dir.isDirectory())
			importDirectory(context, da, dir, 0);
	}
	
	// descends at most 7 levels below the chosen directory
	private void importDirectory(Context context, LoadDataAccess da, File dir, int level) {
		File[] files = dir.listFiles();
		// listFiles returns null on an I/O error or for a non-directory, so that directory is
		// skipped without a message.
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory() && level < 7)
				importDirectory(context, da, f, level + 1);
			else if (f.getName().endsWith(".partinfo")) {
				DownloadInfo info = PartManager.loadFromFile(f);
				// A record is skipped when its part file name is already stored, so running the
				// import again on the same folder does not re-add existing records. Files
				// PartManager returns null for are skipped.
				if (info != null && da.findByName(info.getPartFileName()) == null)
					ManageItemService.startInsertImported(context, info);
			}
		}
	}
	
	@Override
	public void saveToBundle(Bundle state) {
		super.saveToBundle(state);
		state.putString("ImportLoadingsCommand.directory", directory);
	}
	
	@Override
	public void restoreFromBundle(Bundle state) {
		super.restoreFromBundle(state);
		directory = state.getString("ImportLoadingsCommand.directory");
	}

	@Override
	public String getExecutionId() {
		return "import.loadings:" + directory;
	}
	
}
