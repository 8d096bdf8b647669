/*
 * Starts and stops the clipboard-watching service. Starting needs API level 11 (HONEYCOMB) or
 * later, the same test that isSupported reports; on older devices the user only sees a long toast.
 */
package org.torbevex.android.downloader.services;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import org.torbevex.android.downloader.R;

public class ClipboardMonitorController {
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Starts clipboard monitoring, or shows a message on Android versions without support for it.
     *
     * @see MonitorClipboardService
     */
    public static void startMonitoring(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            context.startService(new Intent(context, MonitorClipboardService_.class));
        } else {
            Toast.makeText(context, R.string.not_available_for_your_android, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stopping has no version check. It delivers the STOP action through startService, and the
     * service's onStartCommand answers it by turning the monitoring setting off and then calling
     * stopSelf.
     */
    public static void stopMonitoring(Context context) {
        Intent targetIntent = new Intent(context, MonitorClipboardService_.class);
        targetIntent.setAction(MonitorClipboardService.stopAction);
        context.startService(targetIntent);
    }
}
