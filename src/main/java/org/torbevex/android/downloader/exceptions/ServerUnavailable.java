/*
 * TemporaryNetworkError subtype with the fixed message "Server unavailable".
 */
package org.torbevex.android.downloader.exceptions;

public class ServerUnavailable extends TemporaryNetworkError {
	private static final long serialVersionUID = -3505727240489727427L;

	public ServerUnavailable() {
		super("Server unavailable");
	}
}
