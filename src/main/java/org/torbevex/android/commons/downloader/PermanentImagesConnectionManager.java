/*
 * Builds Apache HTTP HEAD and GET requests for cache keys, first stripping a leading "permanent-"
 * prefix. Context and metadata are ignored, and this manager never allows itself to be disabled on
 * error.
 */
package org.torbevex.android.commons.downloader;

import android.content.Context;
import android.os.Bundle;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;

public class PermanentImagesConnectionManager implements ConnectionManager {

    @Override
    public void setContext(Context context) {}

    @Override
    public void setup(Bundle metadata) {}

    @Override
    public boolean allowToDisableOnError() {
        return false;
    }

    @Override
    public HttpHead getHttpHeadCommand(String strUrl) {
        return new HttpHead(decodePermanentUrl(strUrl));
    }

    @Override
    public HttpGet getHttpGetCommand(String strUrl) {
        return new HttpGet(decodePermanentUrl(strUrl));
    }

    private String decodePermanentUrl(String strUrl) {
        // Only a prefix at the very start is removed; other strings pass through unchanged.
        return strUrl.replaceFirst("^permanent-", "");
    }

}
