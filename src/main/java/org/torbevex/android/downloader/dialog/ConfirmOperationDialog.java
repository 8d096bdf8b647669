/*
 * Runs an operation after the user confirms it, unless the user earlier ticked the auto-confirm
 * box. That choice is remembered as a boolean setting under prefName. Callers chain the setters
 * and then call confirmAndRun once. The instance itself is the click listener for both buttons,
 * and it keeps the context and checkbox from the dialog it showed.
 */
package org.torbevex.android.downloader.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.pro.license.LicenseManager;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.settings.AppSettings;
import org.torbevex.android.downloader.settings.SettingsAccess;

public class ConfirmOperationDialog implements DialogInterface.OnClickListener {
    private String prefName;
    private int titleResId;
    private Runnable operation;
    private CheckBox autoConfirmCheckBox;
    private Context context;
    private Runnable cancelAction;

    public ConfirmOperationDialog setPrefName(String prefName) {
        this.prefName = prefName;
        return this;
    }

    public ConfirmOperationDialog setTitleResId(int titleResId) {
        this.titleResId = titleResId;
        return this;
    }

    public ConfirmOperationDialog setOperation(Runnable operation) {
        this.operation = operation;
        return this;
    }

    public ConfirmOperationDialog setCancelAction(Runnable cancelAction) {
        this.cancelAction = cancelAction;
        return this;
    }

    public void confirmAndRun(Context ctx, LicenseManager manager) {
        // Title, operation and preference name are required; the cancel action is optional.
        if (titleResId <= 0)
            throw new IllegalStateException("operationText should be set");
        if (operation == null)
            throw new IllegalStateException("operation should be set");
        if (prefName == null)
            throw new IllegalStateException("prefName should be set");
        // A stored true skips the dialog and runs the operation at once. A missing setting counts
        // as false.
        if (SettingsAccess.getBooleanSetting(ctx, prefName, false))
            operation.run();
        else
            showConfirmDialog(ctx, manager);
    }

    private void showConfirmDialog(Context ctx, LicenseManager manager) {
        // One instance can show only one dialog, because the checkbox and context fields belong to
        // that dialog.
        if (autoConfirmCheckBox != null || context != null)
            throw new IllegalStateException("show could be executed only once");

        this.context = ctx;
        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        final View view = LayoutInflater.from(ctx).inflate(R.layout.d_confirm_operation, null);
        autoConfirmCheckBox = (CheckBox) view.findViewById(R.id.check_autoconfirm);

        builder.setView(view);
        builder.setTitle(titleResId);
        // The positive button reuses the title text as its label.
        builder.setPositiveButton(titleResId, this);
        builder.setNegativeButton(android.R.string.cancel, this);
        // With the white theme, the dialog's background is forced to the inverse style.
        if (AppSettings.getThemeResource(ctx) == R.style.LoaderDroidActivityTheme_White)
            builder.setInverseBackgroundForced(true);
        builder.create().show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            if (cancelAction != null)
                cancelAction.run();
        } else {
            // Ticking the box stores true, so the next confirmAndRun with this prefName runs
            // without asking.
            if (autoConfirmCheckBox.isChecked())
                SettingsAccess.putBooleanSetting(context, prefName, true);
            operation.run();
        }
    }
}
