/*
 * Unit of work for TaskExecutor; tasks sharing a key never run concurrently.
 */
package org.torbevex.android.commons.downloader;

public interface Task {

    void run();

    Object getKey();

}
