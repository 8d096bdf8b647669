/*
 * Shows a retry prompt for a link whose details failed to load. show stores the link under the
 * "link" argument key and sets the calling BrowserFragment2 as the target fragment. onCreateDialog
 * reads the link back, and LinkRetryListener uses the target to check the link again.
 */
package org.torbevex.android.downloader.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.PresenterHolder;
import org.torbevex.android.downloader.fragments.BrowserFragment2;
import org.torbevex.android.downloader.settings.AppSettings;

public class FailedLinkDialog extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle state) {
		String link = getArguments().getString("link");
		FragmentActivity activity = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (AppSettings.getThemeResource(activity) == R.style.LoaderDroidActivityTheme_White)
			builder.setInverseBackgroundForced(true);
		// The hosting activity must implement PresenterHolder, or this cast throws
		// ClassCastException. The pro flag only picks the icon.
		if (((PresenterHolder) activity).getPresenter().isPro())
			builder.setIcon(R.drawable.ic_launcher_pro);
		else
			builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(link);
		builder.setMessage(R.string.failed_to_load_link_details);
		// A null listener still closes the dialog; only retry does extra work.
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setPositiveButton(R.string.button_retry, new LinkRetryListener(this, link));
		return builder.create();
	}
	
	public static void show(BrowserFragment2 target, String link) {
		FailedLinkDialog d = new FailedLinkDialog();
		// LinkRetryListener casts the target back to BrowserFragment2, so the target set here must
		// be of that type.
		d.setTargetFragment(target, 0);
		Bundle args = new Bundle();
		args.putString("link", link);
		d.setArguments(args);
		FragmentManager fm = target.getFragmentManager();
		// The tag includes the link, so dialogs for different links get different tags. This runs
		// from a posted runnable, possibly after the state is saved, so state loss is allowed.
		fm.beginTransaction()
			.add(d, "failed to check link " + link)
			.commitAllowingStateLoss();
	}
}
