/*
 * Checks on a worker thread whether the app is installed on external storage and, if so, reveals
 * an animated warning with a buy button inside the given view. Pro users skip the check and get
 * false. The boolean flows from doInBackground to onPostExecute, which touches the views on the
 * main thread.
 */
package org.torbevex.android.downloader.tasks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AnimationUtils;

import org.torbevex.android.downloader.R;
import com.pro.license.LicenseManager;

public class InstalledOnSdcardWarningTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Package-visible so BuyButtonListener can open its dialog with it.
     */
    Context context;

    private View view;

    private final LicenseManager presenter;


    public InstalledOnSdcardWarningTask(Context context, View view, LicenseManager presenter) {
        this.context = context;
        this.view = view;
        this.presenter = presenter;
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        return isInstalledOnSdcard(params);
    }


    @Override
    protected void onPostExecute(Boolean result) {
        showSdcardWarning(result);
    }


    protected Boolean isInstalledOnSdcard(Void... params) {
        if (presenter.isPro()) {
            return false;
        }

        try {
            final PackageManager pm = context.getPackageManager();
            final ApplicationInfo ai = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo;
            final int sdCard = 0x00040000;
            // The named flag bit is masked out of applicationInfo.flags; the result is true only
            // when that bit is set.
            return (ai.flags & sdCard) == sdCard;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup counts as not on sdcard, so no warning appears.
            return false;
        }
    }

    protected void showSdcardWarning(Boolean isOnSdcard) {
        // Only the true case touches the views. The view must contain installed_on_sdcard_warning,
        // and that must contain buy_button.
        if (isOnSdcard) {
            View warning = view.findViewById(R.id.installed_on_sdcard_warning);
            warning.setVisibility(View.VISIBLE);
            warning.startAnimation(AnimationUtils.loadAnimation(context, R.anim.new_tip_show));
            warning.findViewById(R.id.buy_button).setOnClickListener(new BuyButtonListener(this));
        }
    }
}
