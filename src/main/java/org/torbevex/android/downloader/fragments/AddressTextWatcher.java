package org.torbevex.android.downloader.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Replaces line breaks typed or pasted into the start page's address field with spaces, so the
 * address stays on one line.
 */
class AddressTextWatcher implements TextWatcher {
    final StartPageFragment owner;
    /**
     * Range of the last change, so afterTextChanged scans only that part.
     */
    private int changeStart;
    private int changeCount;
    private boolean hasNewline;

    AddressTextWatcher(StartPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        changeStart = start;
        changeCount = count;
        hasNewline = false;
        for (int i = 0; i < count; i++) {
            if (s.charAt(start + i) == '\n') {
                hasNewline = true;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (hasNewline) {
            hasNewline = false;
            final int start = changeStart;
            final int count = changeCount;
            for (int i = 0; i < count; i++) {
                int c = start + i;
                if (s.charAt(c) == '\n') {
                    // One character for one keeps the length, so later offsets stay valid.
                    s.replace(c, c + 1, " ");
                }
            }
        }
    }
}
