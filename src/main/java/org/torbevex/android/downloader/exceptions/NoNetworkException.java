/*
 * Checked exception with no message or cause, signalling no network.
 */
package org.torbevex.android.downloader.exceptions;

public class NoNetworkException extends Exception {

	private static final long serialVersionUID = -7072439187890013445L;

}
