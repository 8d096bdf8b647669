/*
 * Runs an operation either at once or after a confirmation dialog with an auto-confirm checkbox,
 * depending on a boolean preference. Callers chain the setters and then call confirmOrExecute.
 * Confirming with the box ticked stores true under prefName, so later calls run the operation
 * without asking.
 */
package org.torbevex.android.downloader.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.settings.LDSettings;
import org.torbevex.android.downloader.settings.SettingsAccess;

/**
 * The instance is its own listener for both buttons and keeps the context and checkbox between
 * show and onClick.
 */
public class ConfirmOperation implements DialogInterface.OnClickListener {
    private String prefName;
    private int operationText;
    private Runnable operation;
    private Runnable negative;
    private Context mContext;
    private CheckBox mAutocomfirmCheck;

    public ConfirmOperation setPreferenceName(String prefName) {
        this.prefName = prefName;
        return this;
    }

    public ConfirmOperation setOperationText(int operationText) {
        this.operationText = operationText;
        return this;
    }

    public ConfirmOperation setOperation(Runnable operation) {
        this.operation = operation;
        return this;
    }

    public ConfirmOperation setNegativeOperation(Runnable negative) {
        this.negative = negative;
        return this;
    }

    public void confirmOrExecute(Context ctx) {
        // operationText, operation and prefName are required, so a missing one fails here rather
        // than at click time. negative is optional.
        if (operationText <= 0)
            throw new IllegalStateException("operationText should be set");

        if (operation == null)
            throw new IllegalStateException("operation should be set");

        if (prefName == null)
            throw new IllegalStateException("prefName should be set");

        if (SettingsAccess.getBooleanSetting(ctx, prefName, false)) {
            operation.run();
        } else
            show(ctx);
    }

    private void show(Context ctx) {
        // Both fields are set on the first show, so one instance can show its dialog only once.
        // Build a new instance for each confirmation.
        if (mAutocomfirmCheck != null || mContext != null)
            throw new IllegalStateException("show could be executed only once");

        mContext = ctx;
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        View view = LayoutInflater.from(ctx).inflate(R.layout.d_confirm_operation, null);
        mAutocomfirmCheck = (CheckBox)view.findViewById(R.id.check_autoconfirm);

        if (LoaderDroid.isProVersion(ctx))
            builder.setIcon(R.drawable.ic_launcher_pro);
        else
            builder.setIcon(R.drawable.ic_launcher);

        builder.setView(view);
        builder.setTitle(operationText);
        // The operation text serves as both the title and the confirm button label.
        builder.setPositiveButton(operationText, this);
        builder.setNegativeButton(android.R.string.cancel, this);

        // Forces the inverse background only for the white theme.
        if (LDSettings.Common.getTheme(ctx) == R.style.LoaderDroidActivityTheme_White)
            builder.setInverseBackgroundForced(true);

        Dialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button other than negative counts as confirm. Cancel runs negative only if it is set
        // and never writes the preference.
        if (which == Dialog.BUTTON_NEGATIVE) {
            if (negative != null)
                negative.run();
        } else {
            if (mAutocomfirmCheck.isChecked())
                SettingsAccess.putBooleanSetting(mContext, prefName, true);

            operation.run();
        }
    }
}
