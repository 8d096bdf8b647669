/*
 * Shows a panel of store buttons for getting the pro activator, either as a fragment or as a plain
 * dialog bound to a Context. The fragment path reads its title from the "title" argument that
 * show(FragmentManager, int) stores. On both API branches, onViewCreated wires the button clicks.
 * show(Context, int) inflates the same layout without a fragment and attaches its own listeners,
 * reaching the dialog through an AtomicReference.
 */
package org.torbevex.android.downloader.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicReference;

import org.torbevex.android.compat.AlertDialogBuilderCompat;
import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.R;

public class BuyProDialogFragment extends DialogFragment {
    @Override
    public void onDestroyView() {
        if (getDialog()!=null && getRetainInstance())
            getDialog().setOnDismissListener(null);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // From Honeycomb on, DialogFragment places the returned layout into the dialog and then
        // calls onViewCreated. On older versions this returns null, and onCreateDialog builds the
        // content itself.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
                inflater.inflate(R.layout.d_buy_pro, container, false) : null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;

        // The branches must agree with onCreateView: on newer versions the plain dialog only needs
        // a title, since its content comes from onCreateView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialog = super.onCreateDialog(savedInstanceState);
            dialog.setTitle(getArguments().getInt("title"));
        } else {
            AlertDialogBuilderCompat builder = AlertDialogBuilderCompat.newInstance(getActivity());
            builder.setTitle(getArguments().getInt("title"));
            View content = LayoutInflater.from(getActivity()).inflate(R.layout.d_buy_pro, null);
            // Called by hand on this branch so the buttons still get their listeners.
            onViewCreated(content, savedInstanceState);

            builder.setView(content);
            dialog = builder.create();
        }

        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each store button launches its store with the activity and then dismisses the fragment.
        view.findViewById(R.id.btn_goto_google_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoaderDroid.startGooglePlay(getActivity(), "com.zloy.android.downloader.activator");
                dismiss();
            }
        });

        view.findViewById(R.id.btn_goto_slideme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoaderDroid.startSlideMe(getActivity(),
                        "SLIDEME_APP_ID",
                        "loader-droid-pro-activation");
                dismiss();
            }
        });

        view.findViewById(R.id.btn_goto_yandexstore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoaderDroid.startYandexStore(getActivity(),
                        "com.zloy.android.downloader.activator");
            }
        });

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Adds the fragment under the tag "buy_pro" with commitAllowingStateLoss. It therefore works
     * even after the activity saved its state, but such a dialog is not restored later.
     */
    public static void show(FragmentManager fragmentManager, int titleResId) {
        Bundle args = new Bundle();
        args.putInt("title", titleResId);
        BuyProDialogFragment result = new BuyProDialogFragment();
        result.setArguments(args);

        fragmentManager.beginTransaction()
                .add(result, "buy_pro")
                .commitAllowingStateLoss();
    }

    public static void show(final Context ctx, int titleResId) {
        // The listeners are created before the dialog exists, so they reach it through this
        // holder. It is filled right after create and before show, and the null checks cover a
        // click that comes before that.
        final AtomicReference<Dialog> dlgRef = new AtomicReference<Dialog>();
        AlertDialogBuilderCompat builder = AlertDialogBuilderCompat.newInstance(ctx);
        builder.setTitle(titleResId);
        View content = LayoutInflater.from(ctx).inflate(R.layout.d_buy_pro, null);

        content.findViewById(R.id.btn_goto_google_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoaderDroid.startGooglePlay(ctx, "com.zloy.android.downloader.activator");
                if (dlgRef.get() != null) dlgRef.get().dismiss();
            }
        });

        content.findViewById(R.id.btn_goto_slideme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoaderDroid.startSlideMe(ctx,
                        "SLIDEME_APP_ID",
                        "loader-droid-pro-activation");
                if (dlgRef.get() != null) dlgRef.get().dismiss();
            }
        });

        content.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlgRef.get() != null) dlgRef.get().dismiss();
            }
        });

        builder.setView(content);

        Dialog dialog = builder.create();
        dlgRef.set(dialog);
        dialog.show();
    }
}
