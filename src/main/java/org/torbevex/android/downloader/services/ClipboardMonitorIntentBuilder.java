/*
 * Builds intents aimed at MonitorClipboardService_ through the fluent ServiceIntentBuilder base.
 * The base is typed to this class so chained calls keep it.
 */
package org.torbevex.android.downloader.services;

import android.content.Context;

/**
 * Intent builder for clipboard monitoring service.
 */
public class ClipboardMonitorIntentBuilder extends org.androidannotations.api.builder.ServiceIntentBuilder<ClipboardMonitorIntentBuilder> {
    public ClipboardMonitorIntentBuilder(Context context) {
        super(context, MonitorClipboardService_.class);
    }
}
