package org.torbevex.android.downloader.loader;

/**
 * Signals an HTTP 401 (unauthorized) response.
 */
public class HTTPUnauthorizedException extends Exception {
    /**
     * A fixed serial version keeps serialized instances readable across builds.
     */
    private static final long serialVersionUID = -1183370848741270527L;
}
