/*
 * Base class for pooled responses: it holds the request the response was opened for, which is the
 * pool's idle-map key, and declares the reuse and close hooks.
 */
package org.torbevex.android.downloader.connection;

import java.io.IOException;

abstract class AbstractResponse implements Response {
    private DownloadRequest request;

    public AbstractResponse(DownloadRequest request) {
        this.request = request;
    }

    final DownloadRequest getRequest() {
        return request;
    }

    public abstract boolean isReusable();

    public abstract void close() throws IOException;

}
