/*
 * Describes one download, and serves as the key under which ConnectionPool parks idle responses.
 * equals and hashCode both cover every field, so a parked response is reused only for a request
 * with the same URL, offset, headers, credentials, cookie and referer.
 */
package org.torbevex.android.downloader.connection;

import java.util.Collections;
import java.util.Map;

public class DownloadRequest {

    public final String url;
    public final long offset;
    public final String cookie;
    public final String referer;
    public final String username;
    public final String password;
    public final Map headers;

    DownloadRequest(String url, long offset, String cookie, String referer, String username, String password, Map headers) {
        this.url = url;
        this.offset = offset;
        this.cookie = cookie;
        this.referer = referer;
        this.username = username;
        this.password = password;
        // The read-only view is backed by the passed map, not a copy; a null map fails here.
        this.headers = Collections.unmodifiableMap(headers);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        DownloadRequest that = (DownloadRequest) o;

        if (offset != that.offset)
            return false;
        // url is dereferenced without a null check here and in hashCode, so it must be non-null;
        // RequestBuilder.build requires that.
        if (!url.equals(that.url))
            return false;
        if (!headers.equals(that.headers))
            return false;
        if (username != null ? !username.equals(that.username) : that.username != null)
            return false;
        if (password != null ? !password.equals(that.password) : that.password != null)
            return false;
        if (cookie != null ? !cookie.equals(that.cookie) : that.cookie != null)
            return false;
        return !(referer != null ? !referer.equals(that.referer) : that.referer != null);
    }

    @Override
    public int hashCode() {
        int result = url.hashCode();
        // Folds the 64-bit offset into an int by XORing its high and low halves. For example,
        // offset 5 gives 5, and offset 2^32 gives 1.
        result = 31 * result + (int) (offset ^ (offset >>> 32));
        result = 31 * result + headers.hashCode();
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        result = 31 * result + (cookie != null ? cookie.hashCode() : 0);
        result = 31 * result + (referer != null ? referer.hashCode() : 0);
        return result;
    }
}
