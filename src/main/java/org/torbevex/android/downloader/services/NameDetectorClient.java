package org.torbevex.android.downloader.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.annotation.NonNull;

/**
 * Helper class for name detection service clients. Usage:
 * <ol>
 *     <li>create class overriding {@code onLinkDetails} method</li>
 *     <li>call {@code register()} to start listening for results and {@code unregister()} to stop</li>
 *     <li>start name detection: <code>
 *         client.startNameDetection(link, cookies, parentPageLink, auth);
 *     </code></li>
 * </ol>
 */
public abstract class NameDetectorClient {
    /**
     * Link of the latest request. NameDetectorResultReceiver drops results for any other link.
     */
    String link;

    /**
     * Same permission string as CompletionBroadcaster. Only senders holding it reach the receiver.
     */
    private static final String resultPermission = "org.torbevex.android.downloader.PERMIT_LISTENING_OPERATION_COMPLETION";

    private BroadcastReceiver resultReceiver = new NameDetectorResultReceiver(this);

    private final Context context;

    public NameDetectorClient(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Call before startNameDetection or the result can be missed. Each register needs exactly one
     * unregister, because unregistering twice throws.
     */
    public void register() {
        context.registerReceiver(resultReceiver, new IntentFilter(NameDetectorService.resultAction),
                resultPermission, null);
    }

    public void unregister() {
        context.unregisterReceiver(resultReceiver);
    }

    public void startNameDetection(String link, String cookies, String parentPageLink, String[] auth) {
        // Set before starting the service, so even an immediate result can be matched to this
        // link.
        this.link = link;
        NameDetectorStarter.startNameDetectorService(context, link, cookies, parentPageLink, auth);
    }

    protected abstract void onLinkDetails(NameDetectorService.LinkDetails linkDetails);
}
