/*
 * Checked exception carrying a caller-supplied message about an unfound URL.
 */
package org.torbevex.android.downloader.exceptions;

public class UrlNotFound extends Exception {
	private static final long serialVersionUID = -5838486042090158838L;

	public UrlNotFound(String message) {
		super(message);
	}
}
