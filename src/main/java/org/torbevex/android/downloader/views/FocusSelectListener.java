/*
 * When the view gains focus, re-applies the CleanableEditText's selection mode to it through
 * selectByMode; losing focus changes nothing.
 */
package org.torbevex.android.downloader.views;

import android.view.View;
import android.widget.EditText;

class FocusSelectListener implements android.view.View.OnFocusChangeListener {
    private final CleanableEditText editText;

    FocusSelectListener(CleanableEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            CleanableEditText.selectByMode((EditText) view, editText.selectionMode);
        }
    }
}
