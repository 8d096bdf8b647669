/*
 * Focuses an EditText and opens the soft keyboard for it unless a hardware keyboard is exposed.
 */
package org.torbevex.android.downloader.views;

import android.content.Context;
import android.content.res.Configuration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardRunnable implements Runnable {

		final EditText input;

		ShowKeyboardRunnable(EditText input) {
			this.input = input;
		}

		@Override
		public void run() {
			input.requestFocus();
			// The soft keyboard is requested when hardKeyboardHidden is YES or UNDEFINED; only NO,
			// meaning a hardware keyboard is available, skips it.
			if (input.getContext().getResources().getConfiguration().hardKeyboardHidden
					!= Configuration.HARDKEYBOARDHIDDEN_NO) {
				// Open keyboard
			InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(input, 0);
			}
		}
	}
