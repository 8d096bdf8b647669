/*
 * Sends the HTTP request for a DownloadRequest in the constructor, and exposes the final response
 * after redirects. The constructor sets timeouts from settings, copies the custom headers, and
 * adds Range, Basic authorization, Referer, Cookie, User-Agent and identity encoding. It then
 * follows redirects and reads the status and Content-Length once. openStream records the body
 * stream, which makes the response non-reusable, and close shuts that stream and disconnects.
 */
package org.torbevex.android.downloader.connection;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import lombok.SneakyThrows;

import org.torbevex.android.commons.util.Base64;
import org.torbevex.android.downloader.core.HttpRedirectFollower;
import org.torbevex.android.downloader.core.UrlPercentEncoder;
import org.torbevex.android.downloader.settings.AppSettings;
import org.torbevex.android.downloader.settings.UserAgentSettings;

public class HttpResponse2 extends AbstractResponse {

    private final HttpURLConnection connection;
    private final int statusCode;
    private InputStream stream;
    private long contentLength;

    @SneakyThrows
    public HttpResponse2(Context context, DownloadRequest request) {
        super(request);

        HttpURLConnection connection = (HttpURLConnection) new URL(UrlPercentEncoder.percentEncode(request.url)).openConnection();
        // One setting serves as both the connect timeout and the read timeout.
        final int socketTimeout = AppSettings.getSocketTimeout(context);

        connection.setConnectTimeout(socketTimeout);
        connection.setReadTimeout(socketTimeout);

        for (Map.Entry<String, String> header : ((Map<String, String>) request.headers).entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }

        if (request.offset > 0) {
            // Offset 1000 sends "Range: bytes=1000-", asking for everything from byte 1000 on; a
            // server that honours it answers 206.
            connection.addRequestProperty("Range", "bytes=" + request.offset + "-");
        }

        if (request.username != null) {
            final String credentials = request.username + ":" + request.password;
            // Basic authorization uses the Base64 of "user:password" without line wrapping; for
            // example, user "u" and password "p" encode "u:p".
            connection.addRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.FLAG_NO_WRAP));
        }
        if (request.referer != null) {
            connection.addRequestProperty("Referer", request.referer);
        }
        if (request.cookie != null) {
            connection.addRequestProperty("Cookie", request.cookie);
        }
        connection.addRequestProperty("User-Agent", UserAgentSettings.getUserAgent(context));
        connection.addRequestProperty("Accept-Encoding", "identity"); // prevent gzip-compression

        // followRedirects returns the connection that finally answered, and every later read uses
        // it, so getUrl reports the redirected address.
        connection = HttpRedirectFollower.followRedirects(connection);

        this.connection = connection;

        // getResponseCode sends the request and waits for the status line, so network errors
        // surface from the constructor.
        statusCode = connection.getResponseCode();

        contentLength = -1;
        // This local String shadows the long field, which is why the field is written through
        // this. below; a missing or non-numeric header leaves -1.
        String contentLength = this.connection.getHeaderField("Content-Length");
        if (contentLength != null) {
            try {
                this.contentLength = Long.parseLong(contentLength);
            } catch (NumberFormatException ignore) {
                this.contentLength = -1;
            }
        }
    }

    @Override
    public URL getUrl() {
        return connection.getURL();
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String getContentType() {
        return connection.getContentType();
    }

    @Override
    public long getContentLength() {
        return contentLength;
    }

    @Override
    public String getContentDisposition() {
        return connection.getHeaderField("Content-Disposition");
    }

    @Override
    public InputStream openStream() throws IOException {
        // Keeping the stream marks the response as consumed for isReusable and lets close shut it.
        return stream = connection.getInputStream();
    }

    public boolean isReusable() {
        // Only an unread 200 or 206 response can be parked; any other status, or an opened body,
        // is closed on release.
        return stream == null && (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_PARTIAL);
    }

    public void close() throws IOException {
        // The finally disconnects even when closing the stream throws.
        try {
            if (stream != null)
                stream.close();
        } finally {
            connection.disconnect();
        }
    }
}
