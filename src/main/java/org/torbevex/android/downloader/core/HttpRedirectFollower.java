/*
 * Connects an HttpURLConnection and follows 3xx redirects by hand, copying timeouts and request
 * headers onto each new connection, and returns the first connection whose response is not a
 * redirect. Up to six redirects are followed; a seventh ends in an IOException. I/O errors,
 * including a redirect to a non-HTTP URL, reach the caller through sneakyThrow even though the
 * method declares no checked exception.
 */
package org.torbevex.android.downloader.core;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class HttpRedirectFollower {

    public static HttpURLConnection followRedirects(HttpURLConnection conn) {
        int redirectCount = 1;

        while (redirectCount <= 7) {

            // Read before connect(), since HttpURLConnection refuses access to request properties
            // once connected; these headers are replayed on the next hop.
            Map<String, List<String>> properties = conn.getRequestProperties();

            try {
                conn.connect();
                int response = conn.getResponseCode();

                // Redirect codes are 300 to 307 except 304 Not Modified and 306, e.g. 302 and 307
                // are followed while 304 is returned as is.
                if (response >= HttpURLConnection.HTTP_MULT_CHOICE && response <= 307
                        && response != 306 && response != HttpURLConnection.HTTP_NOT_MODIFIED) {

                    String newLocation = conn.getHeaderField("Location");
                    URLConnection next = new URL(conn.getURL(), newLocation).openConnection();

                    next.setConnectTimeout(conn.getConnectTimeout());
                    next.setReadTimeout(conn.getReadTimeout());

                    for (String key : properties.keySet()) {
                        for (String value : properties.get(key)) {
                            next.addRequestProperty(key, value);
                        }
                    }

                    // After redirect k the count is k+1, so the loop still runs for the connection
                    // reached by redirect 6 and exits when a seventh redirect makes it 8.
                    redirectCount++;
                    conn.disconnect();
                    // The previous connection is already disconnected; a target such as ftp: or
                    // file: yields a non-HTTP connection, and the IOException thrown here is
                    // rethrown by the catch below.
                    if (next instanceof HttpURLConnection) {
                        conn = (HttpURLConnection) next;
                    } else {
                        throw new IOException("Redirected to unsafe protocol");
                    }

                } else {
                    return conn;
                }
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
        }
        throw sneakyThrow(new IOException("Too many redirections"));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic casts are erased at runtime, so the original checked exception is thrown
        // unchanged; the RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }

}
