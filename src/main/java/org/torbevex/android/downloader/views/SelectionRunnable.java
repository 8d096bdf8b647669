/*
 * Applies a stored selection range to an EditText when run. An exception from setSelection, such
 * as a range beyond the current text, is swallowed and the selection stays as it was.
 */
package org.torbevex.android.downloader.views;

import android.widget.EditText;

final class SelectionRunnable implements Runnable {
	final EditText input;
	final int selectionStart;
	final int selectionEnd;

	SelectionRunnable(EditText input, int selectionStart, int selectionEnd) {
		this.input = input;
		this.selectionStart = selectionStart;
		this.selectionEnd = selectionEnd;
	}

	@Override
	public void run() {
		try {
			input.setSelection(selectionStart, selectionEnd);
		} catch (Exception ignore) {
		}
	}
}
