/*
 * Abstract base whose subtypes supply their own reason text as the message.
 */
package org.torbevex.android.downloader.exceptions;

public abstract class TemporaryNetworkError extends Exception {
	private static final long serialVersionUID = -4990444086692237189L;

	public TemporaryNetworkError(String reason) {
		super(reason);
	}
}
