/*
 * Builds an alert dialog for subclasses from six abstract hooks: a layout, a title, and optional
 * positive and negative buttons with their listeners. onCreateDialog inflates the layout and
 * passes it to onViewCreated so subclasses can wire their views. It then attaches the layout to
 * the builder and creates the dialog.
 */
package org.torbevex.android.downloader.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import org.torbevex.android.compat.AlertDialogBuilderCompat;

public abstract class BaseCompatDialogFragment extends DialogFragment {
    @Override
    public void onDestroyView() {
        // A retained instance keeps its dialog's dismiss callback, so clearing it stops the view
        // teardown from reporting a dismissal to the fragment.
        if (getDialog()!=null && getRetainInstance())
            getDialog().setOnDismissListener(null);
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialogBuilderCompat builder = AlertDialogBuilderCompat.newInstance(getActivity());
        builder.setTitle(getTitleResource());
        View content = LayoutInflater.from(getActivity()).inflate(getLayoutResource(), null);
        // Called by hand because the view goes to the builder and is never returned from
        // onCreateView.
        onViewCreated(content, savedInstanceState);
        builder.setView(content);

        // A title resource of 0 or below leaves that button out, along with its listener.
        if (getPositiveButtonTitle() > 0)
            builder.setPositiveButton(getPositiveButtonTitle(), getPositiveButtonListener());

        if (getNegativeButtonTitle() > 0)
            builder.setNegativeButton(getNegativeButtonTitle(), getNegativeButtonListener());

        return builder.create();
    }

    public abstract int getLayoutResource();
    public abstract int getTitleResource();
    public abstract int getPositiveButtonTitle();
    public abstract int getNegativeButtonTitle();
    public abstract DialogInterface.OnClickListener getPositiveButtonListener();
    public abstract DialogInterface.OnClickListener getNegativeButtonListener();
}
