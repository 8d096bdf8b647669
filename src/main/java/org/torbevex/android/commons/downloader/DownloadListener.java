package org.torbevex.android.commons.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * BroadcastReceiver which listens for specific url, and signals to waiting thread when action is complete
 *
 */
class DownloadListener extends BroadcastReceiver{
    private final Downloader downloader;
    private final String requestedUrl;
    private final AtomicBoolean resultStatus = new AtomicBoolean(false);
    private volatile Uri cacheUri;

    public DownloadListener(Downloader downloader, String requestedUrl) {
        if(requestedUrl == null)
            throw new NullPointerException("RequestedUrl can't be null");
        this.requestedUrl = requestedUrl;
        this.downloader = downloader;
    }

    @Override
    public void onReceive(Context context, Intent intent){
        String requestUrl = downloader.getRequestUrl(intent);
        if(!requestedUrl.equals(requestUrl)){
            return;
        }
        cacheUri = downloader.getDownloadedUri(intent);
        synchronized(resultStatus){
            resultStatus.set(true);
            resultStatus.notifyAll();
        }
    }

    /**
     * Block calling thread, until action triggered, or time is out.
     * @param maxWaitTimeMs max time to wait
     */
    public void waitForAction(long maxWaitTimeMs) throws InterruptedException {
        if(resultStatus.get())return;
        synchronized(resultStatus){
            if(resultStatus.get())return;
            resultStatus.wait(maxWaitTimeMs);
        }
    }

    /**
     * Retrieves uri of downloaded image
     * @return uri of requested url, or null.
     */
    public Uri getCacheUri() {
        return cacheUri;
    }

}
