/*
 * Percent-encodes the Location header of a redirect through UrlPercentEncoder before
 * DefaultRedirectHandler parses it, so characters such as spaces do not make the URI parse fail
 * with ProtocolException.
 */
package org.torbevex.android.downloader.core;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

final class EncodingRedirectHandler extends DefaultRedirectHandler {

    @Override
    public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
        Header location = response.getFirstHeader("location");
        if (location != null) {
            // The header is replaced in the response itself, so the superclass reads the encoded
            // value.
            response.setHeader("location", UrlPercentEncoder.percentEncode(location.getValue()));
        }
        return super.getLocationURI(response, context);
    }

}
