/*
 * Read side of an opened download connection: the final URL, status, length, content type, content
 * disposition and the body stream.
 */
package org.torbevex.android.downloader.connection;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public interface Response {
    public URL getUrl();

    public int getStatusCode();

    public long getContentLength();

    public String getContentType();

    public String getContentDisposition();

    public InputStream openStream() throws IOException;
}
