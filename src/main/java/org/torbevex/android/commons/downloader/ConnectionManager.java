package org.torbevex.android.commons.downloader;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;

public interface ConnectionManager extends DownloaderPlugin {

    /**
     * Reports if it is possible to disable plugin if error occured.
     * @return true if it is possible.
     */
    boolean allowToDisableOnError();

    HttpGet getHttpGetCommand(String url);

    HttpHead getHttpHeadCommand(String url);
}
