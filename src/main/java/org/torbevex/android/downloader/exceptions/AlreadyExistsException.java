/*
 * Checked exception carrying a caller-supplied message about something already existing.
 */
package org.torbevex.android.downloader.exceptions;

public class AlreadyExistsException extends Exception {
	private static final long serialVersionUID = 2117552023889140980L;
	
	public AlreadyExistsException(String message) {
		super(message);
	}
}
