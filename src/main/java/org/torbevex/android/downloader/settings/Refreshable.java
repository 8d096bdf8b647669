/*
 * Declares one no-argument refresh method for implementers to provide.
 */
package org.torbevex.android.downloader.settings;

public interface Refreshable {

    void refresh();
    
}
