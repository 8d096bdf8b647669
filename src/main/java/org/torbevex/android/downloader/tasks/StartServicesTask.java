/*
 * Starts the app's background services from a worker thread: the retry, just-in, downloader and
 * file-move services, plus a reschedule pass through ManageItemService. Clipboard monitoring
 * starts after these. Nothing is returned, and onPostExecute is not overridden.
 */
package org.torbevex.android.downloader.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.services.ClipboardMonitorController;
import org.torbevex.android.downloader.services.JustInService;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.services.MoveFileService;
import org.torbevex.android.downloader.services.RetryService;
import org.torbevex.android.downloader.settings.ClipboardMonitoringSettings;

public class StartServicesTask extends AsyncTask<Void, Void, Void> {

    private Context context;

    public StartServicesTask(Context context) {
        this.context = context;
    }


    @Override
    protected Void doInBackground(Void... params) {
        return startServices(params);
    }


    protected Void startServices(Void... params) {
        context.startService(new Intent(context, RetryService.class));
        context.startService(new Intent(context, JustInService.class));
        LoaderDroid.startDownloaderService(context);
        context.startService(new Intent(context, MoveFileService.class));
        ManageItemService.startReschedule(context, true);
        // Both the user setting and the controller's support check must pass; otherwise clipboard
        // monitoring stays off.
        if (ClipboardMonitoringSettings.isClipboardMonitoringEnabled(context) && ClipboardMonitorController.isSupported()) {
            ClipboardMonitorController.startMonitoring(context);
        }
        return null;
    }

}
