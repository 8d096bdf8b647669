/*
 * Checked exception wrapping the IOException that caused a failed read.
 */
package org.torbevex.android.downloader.exceptions;

import java.io.IOException;

public class ReadException extends Exception {
	private static final long serialVersionUID = -4653938875774399848L;

	public ReadException(IOException e) {
		super(e);
	}
}
