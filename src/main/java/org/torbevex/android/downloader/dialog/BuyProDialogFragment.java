/*
 * Offers the pro upgrade in a dialog with a market button and a cancel button, shown either as a
 * fragment or as a plain Dialog. The fragment path takes its title from the "title" argument that
 * showAsFragment sets. The plain path shares the Dialog through an AtomicReference that the button
 * listeners read. This is needed because the listeners are created before the Dialog exists.
 */
package org.torbevex.android.downloader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;

import java.util.concurrent.atomic.AtomicReference;

import org.torbevex.android.compat.DialogCompat;
import org.torbevex.android.downloader.R;

public class BuyProDialogFragment extends DialogFragment {

    @Override
    public void onDestroyView() {
        // Clears the dismiss listener so that teardown of the view does not call back into the
        // fragment.
        if (getDialog() != null && isAdded()) {
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DialogCompat builder = DialogCompat.create(getActivity());
        // getArguments() is null unless the fragment was given arguments, as showAsFragment does,
        // so the title must be supplied that way.
        final int titleResId = getArguments().getInt("title");
        builder.setTitle(titleResId);
        final View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.d_buy_pro, null);
        // Called here because the view is inflated in onCreateDialog. This is where the two
        // buttons get their listeners.
        onViewCreated(view, savedInstanceState);
        builder.setView(view);
        return builder.build();
    }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.btn_goto_google_play).setOnClickListener(new GooglePlayClickListener(this));
            view.findViewById(R.id.btn_cancel).setOnClickListener(new CancelClickListener(this));
        }

    public static void showAsFragment(FragmentManager supportFragmentManager, int titleResId) {
        Bundle args = new Bundle();
        args.putInt("title", titleResId);
        BuyProDialogFragment dialog = new BuyProDialogFragment();
        dialog.setArguments(args);
        supportFragmentManager.beginTransaction().add(dialog, "buy_pro").commit();
    }

    public static void showAsDialog(Context ctx, int titleResId) {
        final AtomicReference dialogRef = new AtomicReference();
        final DialogCompat builder = DialogCompat.create(ctx);
        builder.setTitle(titleResId);
        final View view = LayoutInflater.from(ctx)
                .inflate(R.layout.d_buy_pro, null);
        view.findViewById(R.id.btn_goto_google_play)
                .setOnClickListener(new GooglePlayDialogClickListener(ctx, dialogRef));
        view.findViewById(R.id.btn_cancel).setOnClickListener(new DismissClickListener(dialogRef));
        builder.setView(view);
        Dialog dialog = builder.build();
        // The reference is filled just before show(), so the listeners find the dialog by the time
        // a button can be tapped. They check for null anyway.
        dialogRef.set(dialog);
        dialog.show();
    }
}
