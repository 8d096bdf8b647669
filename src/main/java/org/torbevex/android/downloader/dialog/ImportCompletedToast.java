package org.torbevex.android.downloader.dialog;

import android.content.Context;
import android.widget.Toast;

import org.torbevex.android.downloader.R;

/**
 * Runnable posted to the main looper after an import ends; it shows a long completion toast.
 */
class ImportCompletedToast implements Runnable {
	final ImportLoadingsCommand owner;
	final Context context;
	final Context appContext;

	ImportCompletedToast(ImportLoadingsCommand owner, Context context) {
		this.owner = owner;
		this.context = context;
		// The toast uses the application context captured here rather than the given context,
		// which is the Service that may have finished by the time this runs.
		this.appContext = context.getApplicationContext();
	}

	@Override
	public void run() {
		Toast.makeText(appContext, R.string.importing_files_completed, Toast.LENGTH_LONG).show();
	}
}
