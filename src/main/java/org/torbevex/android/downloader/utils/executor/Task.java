/*
 * A unit of work run on a pool thread, stoppable on request.
 */
package org.torbevex.android.downloader.utils.executor;

public interface Task {
	void execute() throws Exception;

    void safelyStop();
}
