/*
 * Shows a confirmation dialog for an operation described by intent extras and sends the caller's
 * PendingIntent once the user confirms. onCreate applies the theme and creates the license
 * manager. onStart shows ConfirmOperationDialog with this activity as the operation to run. run
 * sends positiveIntent, while the cancel path (ConfirmationCancelRunnable) cancels that intent
 * instead. Both paths finish the activity.
 */
package org.torbevex.android.downloader.activities;

import android.app.PendingIntent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.settings.AppSettings;
import org.torbevex.android.downloader.dialog.ConfirmOperationDialog;
import com.pro.license.LicenseManager;

@EActivity
public class ConfirmationActivity extends AppCompatActivity implements Runnable, PresenterHolder {


    @Extra
    int operationText;

    @Extra
    String confirmationPreferenceKey;

    @Extra
    PendingIntent positiveIntent;


    private LicenseManager presenter;


    protected int resolveThemeResId() {
        return AppSettings.getThemeResource(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(resolveThemeResId());

        presenter = new LicenseManager(this);
        // The manager is resumed here and released in onDestroy, so it lives as long as the
        // activity; isPro below is called only after resume.
        presenter.resume();

        if (presenter.isPro()) {
            // Pro users get the pro launcher icon in the action bar.
            getSupportActionBar().setIcon(R.drawable.ic_launcher_pro);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.release();

    }


    @Override
    public LicenseManager getPresenter() {
        return presenter;
    }


    @Override
    protected void onStart() {
        super.onStart();

        // This runs on every onStart, so the dialog is built again each time the activity becomes
        // visible. The preference key and cancel action travel with it, and this activity's run is
        // the confirm action.
        new ConfirmOperationDialog().
                setOperation(this).
                setTitleResId(operationText).
                setPrefName(confirmationPreferenceKey).
                setCancelAction(createCancelAction()).
                confirmAndRun(this, presenter);
    }

    private Runnable createCancelAction() {
        return new ConfirmationCancelRunnable(this);
    }


    @Override
    public void run() {
        try {

            // Request code 0 and no fill-in intent, so the PendingIntent is sent exactly as the
            // caller built it.
            positiveIntent.send(this, 0, null);

        } catch (PendingIntent.CanceledException e) {
            // A cancelled intent is only logged; the finally block still closes the activity.
            Logger.warn("ConfirmationActivity", "failed to execute pending intent", e);

        } finally {
            finish();
        }
    }
}
