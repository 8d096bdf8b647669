/*
 * Base for dialog fragments built from a layout, a title and up to two buttons, all of which
 * subclasses supply through the abstract getters.
 */
package org.torbevex.android.downloader.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import org.torbevex.android.compat.DialogCompat;

public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onDestroyView() {
        // The dismiss listener is cleared before the view is torn down, so dismissing the dialog
        // during teardown does not reach the fragment's dismiss handling.
        if (getDialog() != null && isAdded()) {
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DialogCompat builder = DialogCompat.create(getActivity());
        builder.setTitle(getTitleResId());
        final View view = LayoutInflater.from(getActivity())
                .inflate(getLayoutResId(), null);
        // Called by hand because the view is inflated here rather than in onCreateView. This lets
        // subclasses bind their widgets before the view is set on the builder.
        onViewCreated(view, savedInstanceState);
        builder.setView(view);
        // A resource id of zero or less leaves that button out.
        if (getPositiveButtonResId() > 0) {
            builder.setPositiveButton(getPositiveButtonResId(), getPositiveListener());
        }
        if (getNegativeButtonResId() > 0) {
            builder.setNegativeButton(getNegativeButtonResId(), getNegativeListener());
        }
        return builder.build();
    }

    public abstract int getLayoutResId();
    public abstract int getTitleResId();
    public abstract int getPositiveButtonResId();
    public abstract int getNegativeButtonResId();
    public abstract DialogInterface.OnClickListener getPositiveListener();
    public abstract DialogInterface.OnClickListener getNegativeListener();
}
