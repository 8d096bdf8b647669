/*
 * Fills a buffer slot whose load threw and keeps the exception for the error row.
 */
package org.torbevex.android.commons.views.list;

final class FetchError {
	Exception exception;

	public FetchError(Exception e) {
		exception = e;
	}
}
