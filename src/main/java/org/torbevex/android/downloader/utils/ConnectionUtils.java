/*
 * Connects an HTTP connection and follows redirects by hand. For each redirect it opens a new
 * connection to the Location target and copies the timeouts and request headers. Cookie and
 * authorization headers are dropped when the target is not of the same origin, and the old
 * connection is disconnected.
 */
package org.torbevex.android.downloader.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class ConnectionUtils {

    public static HttpURLConnection connect(HttpURLConnection urlConnection) throws IOException {
        // Up to six redirects are followed; if the seventh connection also redirects, the loop
        // ends and an exception is thrown.
        for (int i = 1; i <= 7; i++) {
            // Headers are read before connect(), because they can no longer be read once the
            // connection is made.
            Map<String, List<String>> requestProps = urlConnection.getRequestProperties();
            urlConnection.connect();
            int responceCode = urlConnection.getResponseCode();
            // Matches codes 300, 301, 302, 303, 305 and 307; 304, 306 and every other code are
            // returned as the final response.
            if (responceCode >= HttpURLConnection.HTTP_MULT_CHOICE
                    && responceCode <= 307 /* temporary redirect */
                    && responceCode != HttpURLConnection.HTTP_NOT_MODIFIED
                    && responceCode != 306 /* unused */) {
                String loc = urlConnection.getHeaderField("Location");
                URL newUrl = new URL(urlConnection.getURL(), loc);
                boolean sameOrigin = isSameOrigin(urlConnection.getURL(), newUrl);
                URLConnection newConnnection = newUrl.openConnection();
                newConnnection.setConnectTimeout(urlConnection.getConnectTimeout());
                newConnnection.setReadTimeout(urlConnection.getReadTimeout());
                for (String key : requestProps.keySet()) {
                    if (!sameOrigin && isCredentialHeader(key)) {
                        continue;
                    }
                    for (String val : requestProps.get(key)) {
                        newConnnection.addRequestProperty(key, val);
                    }
                }
                urlConnection.disconnect();
                if (newConnnection instanceof HttpURLConnection) {
                    ((HttpURLConnection) newConnnection).setInstanceFollowRedirects(false);
                    urlConnection = (HttpURLConnection) newConnnection;
                } else {
                    throw new IOException("Redirected to unsafe protocol");
                }
            } else {
                return urlConnection;
            }
        }
        throw new IOException("Too many redirections");
    }

    private static boolean isCredentialHeader(String key) {
        return "Cookie".equalsIgnoreCase(key) || "Authorization".equalsIgnoreCase(key);
    }

    /**
     * Hosts must match, ignoring case. With the same scheme, the effective ports must match; for
     * example, http with no port and http on port 80 agree. A move from http to https on the same
     * host also counts as same origin, but https to http does not.
     */
    private static boolean isSameOrigin(URL from, URL to) {
        if (!from.getHost().equalsIgnoreCase(to.getHost())) {
            return false;
        }
        if (from.getProtocol().equalsIgnoreCase(to.getProtocol())) {
            int fromPort = from.getPort() == -1 ? from.getDefaultPort() : from.getPort();
            int toPort = to.getPort() == -1 ? to.getDefaultPort() : to.getPort();
            return fromPort == toPort;
        }
        return "http".equalsIgnoreCase(from.getProtocol()) && "https".equalsIgnoreCase(to.getProtocol());
    }
}
