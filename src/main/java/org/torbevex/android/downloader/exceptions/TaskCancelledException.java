/*
 * Checked exception with no message or cause, signalling a cancelled task.
 */
package org.torbevex.android.downloader.exceptions;

public class TaskCancelledException extends Exception {

	private static final long serialVersionUID = -4267506884924418653L;

}
