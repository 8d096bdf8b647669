/*
 * Checked exception wrapping the IOException that caused a failed write.
 */
package org.torbevex.android.downloader.exceptions;

import java.io.IOException;

public class WriteException extends Exception {
	private static final long serialVersionUID = 702211664886226965L;

	public WriteException(IOException e) {
		super(e);
	}
}
