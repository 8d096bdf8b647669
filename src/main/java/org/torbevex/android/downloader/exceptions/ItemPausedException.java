/*
 * Checked exception with no message or cause, signalling a paused item.
 */
package org.torbevex.android.downloader.exceptions;

public class ItemPausedException extends Exception {

	private static final long serialVersionUID = -6649584588330037966L;

}
