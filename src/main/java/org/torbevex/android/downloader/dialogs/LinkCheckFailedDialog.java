/*
 * Tells the user that details for a link could not be loaded and offers a retry through the
 * browser fragment that asked. show stores the link as an argument and the BrowserFragment as the
 * target fragment. That lets onCreateDialog and the retry button reach both after the fragment is
 * recreated.
 */
package org.torbevex.android.downloader.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.fragments.BrowserFragment;
import org.torbevex.android.downloader.settings.LDSettings;

public class LinkCheckFailedDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String link = getArguments().getString("link");
        FragmentActivity activity = getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // The white theme needs the inverse background; the icon follows the pro or standard
        // version.
        if (LDSettings.Common.getTheme(activity) == R.style.LoaderDroidActivityTheme_White)
            builder.setInverseBackgroundForced(true);

        if (LoaderDroid.isProVersion(activity))
            builder.setIcon(R.drawable.ic_launcher_pro);
        else
            builder.setIcon(R.drawable.ic_launcher);

        builder.setTitle(link);
        builder.setMessage(R.string.failed_to_load_link_details);
        // Cancel has no listener and only closes the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
        // Retry casts the target fragment back to BrowserFragment and calls checkLink with the
        // same link and false.
        builder.setPositiveButton(R.string.button_retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((BrowserFragment)getTargetFragment()).checkLink(link, false);
            }
        });

        return builder.create();
    }

    public static void show(BrowserFragment browser, String link) {
        LinkCheckFailedDialog dialog = new LinkCheckFailedDialog();
        dialog.setTargetFragment(browser, 0);

        Bundle args = new Bundle();
        args.putString("link", link);
        dialog.setArguments(args);

        // The tag includes the link, so dialogs for different links get different tags.
        // commitAllowingStateLoss lets this run after the state was saved.
        browser.getFragmentManager().beginTransaction()
                .add(dialog, "failed to check link " + link)
                .commitAllowingStateLoss();
    }
}
