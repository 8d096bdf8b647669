/*
 * Checks text entered in the input dialog before InputOkListener saves it.
 */
package org.torbevex.android.downloader.settings;

public interface ValueValidator {
	public boolean validate(String value);
}
