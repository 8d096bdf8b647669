/*
 * A checked exception with no message that part-opening code can throw.
 */
package org.torbevex.android.downloader.part;

public class PartLoadingException extends Exception {

	public PartLoadingException() {
		super();
	}

	private static final long serialVersionUID = -1183370848741270527L;

}
