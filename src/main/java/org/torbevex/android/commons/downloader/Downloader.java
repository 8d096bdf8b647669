/*
 * Client side of the download service. startDownload packs the URL, the authority, both result
 * action names and the options into an intent for DownloaderService. The service answers with a
 * complete or failed broadcast. getRequestUrl and getDownloadedUri read those broadcasts. The
 * blocking methods register a DownloadResultReceiver per URL before starting, wait, then
 * unregister and collect the URIs.
 */
package org.torbevex.android.commons.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;

public class Downloader {

	private static final String TAG = "Downloader";
	
    private String actionDownload;
    private String actionDownloadFailed;
    private String actionDownloadComplete;
    private String authority;

    /**
     * Sent with every request as option_update_outdated; IntentParams also treats a missing value
     * as true.
     */
    private boolean updateOutdated = true;

    /**
     * The base name serves as the authority and as the action prefix, e.g. "com.ex" gives
     * "com.ex.ACTION_DOWNLOAD", "com.ex.ACTION_DOWNLOAD_COMPLETE" and
     * "com.ex.ACTION_DOWNLOAD_FAILED".
     */
    public Downloader(String baseName) {
        this(baseName, baseName + ".ACTION_DOWNLOAD", baseName + ".ACTION_DOWNLOAD_COMPLETE", baseName + ".ACTION_DOWNLOAD_FAILED");
    }

    public Downloader(String authority,
                      String actionDownload,
                      String actionDownloadComplete,
                      String actionDownloadFailed) {
        this.authority = authority;
        this.actionDownload = actionDownload;
        this.actionDownloadFailed = actionDownloadFailed;
        this.actionDownloadComplete = actionDownloadComplete;
    }

    /**
     * The URL goes in as the intent data, so IntentParams rejects a request only when that data is
     * missing.
     */
    public void startDownload(Context ctx, String url, boolean cacheOnly, long... retriesPattern) {
        if (url == null) {
            throw new NullPointerException("url shouldn't be null");
        }

        Intent i = new Intent(ctx, DownloaderService.class);

        i.setAction(actionDownload);
        Uri uri = Uri.parse(url);

        i.setData(uri);
        i.putExtra("authority", authority);
        i.putExtra("action_download_complete", actionDownloadComplete);
        i.putExtra("action_download_failed", actionDownloadFailed);
        i.putExtra("option_retrieve_cacheonly", cacheOnly);
        i.putExtra("option_update_outdated", updateOutdated);

        // A varargs call with no values passes an empty array, not null, so the extra is still
        // attached.
        if (retriesPattern != null) {
            i.putExtra("MultithreadingService.retriesPattern", retriesPattern);
        }

        // startService returns null when no service matches; the failure broadcast carries the
        // request URI so waiting receivers for this URL wake instead of timing out.
        if (ctx.startService(i) == null) {
            ctx.sendBroadcast(new Intent(actionDownloadFailed, uri));
            Log.w(TAG, "Failed to start downloader service with " + i);
        }
    }
    
    
    public void startDownload(Context ctx, String url, long... retriesPattern) {
    	startDownload(ctx, url, false, retriesPattern);
    }

    /**
     * Once schemes are added, only broadcasts whose data URI is http, https or content match:
     * failures carry the request URL and completions carry the stored URI.
     */
    public IntentFilter createResultFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(actionDownloadComplete);
        filter.addAction(actionDownloadFailed);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        filter.addDataScheme("content");
        return filter;
    }

    /**
     * The receiver is registered before the download starts so a result that arrives quickly is
     * not lost; the returned URI is null on failure or timeout.
     */
    public Uri downloadBlocking(Context ctx, String imageUrl, long timeout) {
        DownloadResultReceiver receiver = new DownloadResultReceiver(this, imageUrl);
        ctx.registerReceiver(receiver, createResultFilter());

        startDownload(ctx, imageUrl);
        try {
            receiver.awaitResult(timeout);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        // Unregistering happens whether the wait ended by result, timeout or interrupt; an
        // IllegalArgumentException here is only logged.
        try {
            ctx.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Cannot unregister receiver", e);
        }

        return receiver.getResultUri();
    }

    /**
     * Starts all downloads and waits for their results within a shared timeout.
     *
     * @param ctx
     * @param sInMillis
     * @param urlList
     * @param retriesPattern
     * @return
     */
    public Uri[] downloadAllBlocking(
            Context ctx,
            long sInMillis, String[] urlList,
            long... retriesPattern) {
        // A null list gives null, while an empty list gives an empty array.
        if (urlList == null) {
            return null;
        }

        final IntentFilter filter = createResultFilter();

        final Uri[] resultList = new Uri[urlList.length];
        final DownloadResultReceiver[] receiverList =
                new DownloadResultReceiver[urlList.length];

        // Every receiver is registered and every download started before any wait, so the
        // downloads run at the same time and share one deadline.
        for (int i = 0; i < resultList.length; i++) {
            final String url = urlList[i];

            ctx.registerReceiver(receiverList[i] =
                    new DownloadResultReceiver(this, url), filter);

            startDownload(ctx, url, retriesPattern);
        }
        // The timeout is one budget for all waits, e.g. 10000 ms with a first wait of 3000 ms
        // leaves 7000 ms for the rest. Waiting stops early when it runs out or on interrupt.
        long timeout = sInMillis;
        for (int i = 0; i < resultList.length && timeout > 0; i++) {
            long start = System.currentTimeMillis();

            try {
                receiverList[i].awaitResult(timeout);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }

            timeout -= System.currentTimeMillis() - start;
        }

        // Every receiver is unregistered and read even when waiting stopped early, so results that
        // arrived in the meantime are still returned.
        for (int i = 0; i < resultList.length; i++) {

            try {
                ctx.unregisterReceiver(receiverList[i]);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Cannot unregister receiver", e);
            }
            resultList[i] = receiverList[i].getResultUri();
        }
        return resultList;
    }

    /**
     * Completion broadcasts carry the original URL in the request_url extra, failures carry it as
     * their data; any other action throws IllegalArgumentException.
     */
    public String getRequestUrl(Intent intent) {
        String url;

        if (actionDownloadComplete.equals(intent.getAction())) {
            url = intent.getStringExtra("request_url");
        } else if (actionDownloadFailed.equals(intent.getAction())) {
            url = intent.getDataString();
        } else {
            throw new IllegalArgumentException("Wrong intent: " +
                    intent + " should be from Downloader");
        }
        return url;
    }

    /**
     * Only completion broadcasts carry a stored URI; failures give null.
     */
    public Uri getDownloadedUri(Intent intent) {
        if (actionDownloadComplete.equals(intent.getAction())) {
            return intent.getData();
        }
        return null;
    }

    public void setUpdateOutdated(boolean updateOutdated) {
        this.updateOutdated = updateOutdated;
    }


    /**
     * Reads a flag from the broadcast's extras, which is false when absent.
     */
    public boolean isScheduledForRetry(Intent broadcastIntent) {
        return broadcastIntent.getBooleanExtra(
                "DownloaderService.scheduledForRetry", false);
    }
}
