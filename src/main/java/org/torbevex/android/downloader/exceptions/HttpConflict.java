/*
 * TemporaryNetworkError subtype with the fixed message "HTTP Error 409: Conflict".
 */
package org.torbevex.android.downloader.exceptions;

public class HttpConflict extends TemporaryNetworkError {
	private static final long serialVersionUID = -7288310897413012730L;

	public HttpConflict() {
		super("HTTP Error 409: Conflict");
	}
}
