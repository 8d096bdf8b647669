/*
 * About dialog showing the app version, the start of the recent-changes text, a rate section and a
 * buy-pro link that is hidden for pro users. The hosting activity must implement PresenterHolder,
 * whose presenter supplies the license manager. A PlusOneController is made in the constructor,
 * initialized in onCreate, wired into the view while the dialog is built, and follows the
 * fragment's pause, resume and destroy. Tapping the changes text or its button swaps between the
 * short and full changes through ToggleClickListener, which is given the shortChanges flag.
 */
package org.torbevex.android.downloader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import com.pro.license.LicenseManager;

import org.torbevex.android.compat.DialogCompat;
import org.torbevex.android.downloader.DownloaderHelper;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.PresenterHolder;
import org.torbevex.android.downloader.core.PlusOneController;

public class AboutDialogFragment extends DialogFragment {

    private PlusOneController helper;

    public AboutDialogFragment() {
        helper = PlusOneController.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper.initialize(getActivity());
    }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The cast throws ClassCastException when the activity does not implement
            // PresenterHolder.
            final PresenterHolder holder = (PresenterHolder) getActivity();
            LicenseManager manager = holder.getPresenter();
            return buildDialog(getActivity(), manager, helper);
        }

        private static Dialog buildDialog(Context ctx, LicenseManager manager, PlusOneController plusOne) {
        final LayoutInflater inflater = LayoutInflater.from(ctx);
        final DialogCompat builder = DialogCompat.create(ctx);

        builder.setTitle(R.string.menu_about);

        final View view = inflater.inflate(R.layout.d_about, null);
        final TextView txtVersion = (TextView) view.findViewById(R.id.text_version);
        final TextView txtBuyPro = (TextView) view.findViewById(R.id.text_buy_pro);
        txtVersion.setText(getVersionName(ctx));

        // If reading the changes resource fails, the dialog still opens without that text.
        try {
            loadRecentChanges(ctx, view, true);
        } catch (IOException e) {
        }
        setupRateSection(ctx, view);

        // Pro users lose both the buy text and its divider. Others get LinkMovementMethod so that
        // links in the buy text can be tapped.
        if (manager.isPro()) {
            txtBuyPro.setVisibility(View.GONE);
            view.findViewById(R.id.pro_divider).setVisibility(View.GONE);
        } else {
            txtBuyPro.setMovementMethod(LinkMovementMethod.getInstance());
        }

        plusOne.setupPlusOne(view);

        builder.setView(view);
        // Pro users also see the pro app name instead of the default name.
        if (manager.isPro()){
            final TextView txtName = (TextView) view.findViewById(R.id.text_name);
            txtName.setText(R.string.app_name_pro);
        }
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.build();
    }

    private static String getVersionName(Context ctx) {
        // "???" is shown when the package lookup fails or throws.
        String version = "???";
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
        }
        return version;
    }

    private static void setupRateSection(Context ctx, View view) {
        // When rating is not available, both the rate block and its divider are hidden so that no
        // gap or stray line remains.
        final boolean canRate = DownloaderHelper.isRatingAvailable(ctx);
        if (!canRate) {
            view.findViewById(R.id.rate_container).setVisibility(View.GONE);
            view.findViewById(R.id.rate_divider).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.rate_button).setOnClickListener(new OpenHelpClickListener(ctx));
        }
    }

    /**
     * Reads the raw recent_changes resource line by line. The short form stops at the first empty
     * line and appends "...", so lines A, B, an empty line and then C give A and B followed by
     * "...". The full form reads to the end. The button label names the opposite action: show all
     * in short form, hide all in full form.
     */
    static void loadRecentChanges(Context ctx, View view, boolean shortChanges) throws IOException {
        Resources resources = ctx.getResources();
        InputStream inputStream = resources.openRawResource(R.raw.recent_changes);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder builder = new StringBuilder();
        do {
            String line = reader.readLine();
            // the short form stops at the first empty line
            if (line == null || shortChanges && TextUtils.isEmpty(line))
                break;
            builder.append(line).append("\n");
        } while (true);
        reader.close();
        inputStream.close();
        if (shortChanges) builder.append("...");

        TextView textRecentChanges = (TextView) view.findViewById(R.id.text_recent_changes);
        final Button button = (Button) view.findViewById(R.id.button_read_more);
        if (shortChanges) button.setText(R.string.show_all);
        else button.setText(R.string.hide_all);
        textRecentChanges.setText(builder.toString());

        final ToggleClickListener listener = new ToggleClickListener(ctx, view, shortChanges);
        textRecentChanges.setOnClickListener(listener);
        button.setOnClickListener(listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controller is reset on destroy, just as onPause and onResume pass pause and resume
        // on to it.
        helper.reset();
    }

    @Override
    public void onPause() {
        super.onPause();
        helper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        helper.onResume();
    }
}
