/*
 * Lets DownloadItemMenu close its host after an action, through finish().
 */
package org.torbevex.android.downloader.views;

public interface Finishable {

    void finish();
}
