/*
 * Watches the URL field and turns each newline in freshly inserted text into a space, so a pasted
 * multi-line string stays on one line. onTextChanged records where the insertion starts and how
 * long it is, and flags any newline. afterTextChanged then scans that same range of the Editable.
 */
package org.torbevex.android.downloader.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Replaces line breaks in inserted text with spaces.
 */
class NewlineStripper implements TextWatcher {
    private int otherStart;
    private boolean hasNewline;
    final AddLinkDialog owner;
    private int otherCount;

    NewlineStripper(AddLinkDialog dialog) {
        this.owner = dialog;
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence cs, int start, int before, int count) {
        this.otherStart = start;
        this.otherCount = count;
        for (int i = 0; i < count; i++) {
            char c = cs.charAt(start + i);
            if (c == '\n') {
                this.hasNewline = true;
            }
        }
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
        if (this.hasNewline) {
            int start = this.otherStart;
            int count = this.otherCount;
            for (int i = 0; i < count; i++) {
                int c = start + i;
                // Each replace swaps one character for one, so the length and the remembered
                // indexes stay valid. Example: pasting "a\nb" at offset 5 records start 5 and
                // count 3, and offset 6 becomes a space.
                if (s.charAt(c) == '\n') {
                    s.replace(c, c + 1, " ");
                }
            }
        }
    }
}
