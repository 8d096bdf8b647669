/*
 * Builds plain HttpHead and HttpGet requests, first removing a leading "permanent-" marker from
 * the URL so the marker never reaches the request.
 */
package org.torbevex.android.commons.downloader;

import android.content.Context;
import android.os.Bundle;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;

public class DefaultHttpRequestProvider implements RequestFactory {

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void attach(Context ctx) {}

    @Override
    public void restoreState(Bundle state) {}

    @Override
    public HttpHead createHead(String url) {
        return new HttpHead(stripPermanentPrefix(url));
    }

    @Override
    public HttpGet createGet(String url) {
        return new HttpGet(stripPermanentPrefix(url));
    }

    private String stripPermanentPrefix(String url) {
        // The ^ anchor removes the marker only at the very start; later occurrences stay.
        return url.replaceFirst("^permanent-", "");
    }
}
