package org.torbevex.android.downloader.fragments;

import android.view.KeyEvent;
import android.widget.TextView;

class AddressEditorActionListener implements TextView.OnEditorActionListener {
    final StartPageFragment owner;

    AddressEditorActionListener(final StartPageFragment owner) {
        this.owner = owner;
    }

    /**
     * Every editor action, whatever its actionId, sends the address once; a hardware key release
     * is consumed without sending. The activity must implement StringCallback.
     */
    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            ((StringCallback) owner.getActivity()).openUrl(owner.addressField.getEditText().getText().toString());
        }

        return true;
    }

}
