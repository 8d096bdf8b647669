/*
 * Text watcher that replaces each newline inserted into an edit field with a space.
 */
package org.torbevex.android.downloader.dialog;

import android.text.Editable;
import android.text.TextWatcher;

final class NewlineStripWatcher implements TextWatcher {
    private boolean hasNewline;
    private int changeStart;
    private int changeCount;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Records the inserted range: pasting a, a newline and b at index 3 gives start 3 and
        // count 3.
        changeStart = start;
        changeCount = count;
        for (int i = 0; i < count; i++) {
            if (s.charAt(i + start) == '\n') {
                hasNewline = true;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // empty
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!hasNewline)
            return;
        // Local copies are needed because each replace re-enters the watcher and overwrites
        // changeStart and changeCount.
        final int start = changeStart;
        final int count = changeCount;
        for (int i = 0; i < count; i++) {
            final int index = start + i;
            // Swapping one character for one space keeps the text length, so the recorded range
            // stays valid while the loop runs.
            if (s.charAt(index) == '\n')
                s.replace(index, index + 1, " ");
        }
    }
}
