/*
 * Controls the per-download action menu. bindViews looks up the buttons once, then
 * updateMenuButtons shows or enables each button according to the item's state and tags every
 * button with an (action, item) pair. A click reads that pair back, and handleAction either calls
 * ManageItemService directly or opens a confirmation, rename, link or move dialog whose listener
 * class makes the service call later. Once an action completes, finishIfNeeded closes the hosting
 * context when it implements Finishable, except after open and link-changing actions. bindViews
 * must run before updateMenuButtons or any click, since both read context and the button fields.
 */
package org.torbevex.android.downloader.views;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import org.torbevex.android.commons.util.StoragePermissions;
import org.torbevex.android.compat.DialogCompat;
import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.BetterBrowserActivity_;
import org.torbevex.android.downloader.activities.BrowserMode;
import org.torbevex.android.downloader.activities.ReplaceLinkUsingExtActivity_;
import org.torbevex.android.downloader.core.Pair;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.DownloadStatus2;
import org.torbevex.android.downloader.dialog.DirectoryPickerDialogFactory;
import org.torbevex.android.downloader.dialog.ParentPageUnknownDialog;
import org.torbevex.android.downloader.services.ManageItemService;

public class DownloadItemMenu implements View.OnClickListener {

    /**
     * Action codes are stored in each button's tag and switched on in handleAction and
     * finishIfNeeded, so each value must be distinct.
     */
    public static final int ACTION_OPEN = 1;

    public static final int ACTION_RETRY = 2;

    public static final int ACTION_REFETCH = 3;

    public static final int ACTION_REMOVE = 4;

    public static final int ACTION_REMOVE_SAVING_FILE = 5;

    public static final int ACTION_RENAME = 6;

    public static final int ACTION_PAUSE = 7;

    public static final int ACTION_RESUME = 8;

    public static final int ACTION_MOVE = 9;

    public static final int ACTION_CHANGE_LINK = 10;
    
    public static final int ACTION_CHANGE_LINK_BROWSER = 11;
    
    public static final int ACTION_CANCEL = 12;    
    
    /**
     * Log tag used only for openFile's warning.
     */
    private static final String TAG = "MenuListFragment";

    private FragmentManager fragmentManager;

    private Button openButton;

    private Button pauseButton;

    private Button resumeButton;

    private Button retryButton;

    private Button refetchButton;

    private Button removeButton;

    private Button moveButton;

    /**
     * removeSavingFileButton and changeLinkBrowserButton are ImageViews, which is why the helpers
     * below take a View rather than a Button.
     */
    private ImageView removeSavingFileButton;

    private Button renameButton;

    private Button changeLinkButton;

    private ImageView changeLinkBrowserButton;

    
    private Button cancelButton;

    private View menuContainer;

    /**
     * True when the container's tag is "table_menu". In that case buttons are enabled or disabled
     * in place; otherwise they are shown or set to GONE.
     */
    private boolean isTableMenu;

    /**
     * Package-visible so the dialog listener classes can pass it to ManageItemService, and so
     * finishIfNeeded can close it.
     */
    Context context;

    public void bindViews(Context context, View rootView, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        menuContainer = rootView.findViewById(R.id.menu_container);
        openButton = (Button) rootView.findViewById(R.id.btn_menu_open);
        pauseButton = (Button) rootView.findViewById(R.id.btn_menu_pause);
        resumeButton = (Button) rootView.findViewById(R.id.btn_menu_resume);
        retryButton = (Button) rootView.findViewById(R.id.btn_menu_retry);
        refetchButton = (Button) rootView.findViewById(R.id.btn_menu_refetch);
        removeButton = (Button) rootView.findViewById(R.id.btn_menu_remove);
        removeSavingFileButton = (ImageView) rootView
                .findViewById(R.id.btn_menu_remove_saving_file);
        renameButton = (Button) rootView.findViewById(R.id.btn_menu_rename);
        moveButton = (Button) rootView.findViewById(R.id.btn_menu_move);
        changeLinkButton = (Button) rootView.findViewById(R.id.btn_menu_change_link);
        changeLinkBrowserButton = (ImageView) rootView.findViewById(R.id.btn_menu_change_link_using_browser);
        cancelButton = (Button) rootView.findViewById(R.id.btn_menu_cancel);

        // The layout mode is read from the container tag once, at bind time; binding to another
        // root reads it again.
        isTableMenu = "table_menu".equals(menuContainer.getTag());
    }

    /**
     * Actions that take effect at once fall through to finishIfNeeded. Actions that open a dialog
     * return early and leave the finish decision to the dialog's listener, so the host is not
     * closed while the dialog is up. Pause is split: an item whose acceptsRangeFlag() holds is
     * paused at once, while any other item first shows a warning that the user must answer.
     */
    protected void handleAction(int action, DownloadInfo info) {
        switch (action) {
            case ACTION_OPEN:
                openFile(context, info);
                break;

            case ACTION_RESUME:
                ManageItemService.startResume(context, info.id);
                break;

            case ACTION_PAUSE:
                if (info.acceptsRangeFlag()) {
                    ManageItemService.startPause(context, info.id);
                } else {
                    showPauseDialog(info);
                    return;
                }
                break;

            // Retry sends the same resume request as ACTION_RESUME; only the button differs.
            case ACTION_RETRY:
                ManageItemService.startResume(context, info.id);
                break;

            case ACTION_REFETCH:
                showRefetchDialog(info);
                return;

            case ACTION_RENAME:
                showRenameDialog(context, info, new RenameDismissListener(this));
                return;

            case ACTION_REMOVE:
                showRemoveDialog(info);
                return;

            case ACTION_REMOVE_SAVING_FILE:
                showRemoveSavingFileDialog(info);
                return;

            case ACTION_CHANGE_LINK:
                showChangeLinkDialog(info);
                return;

            case ACTION_CHANGE_LINK_BROWSER:
                showChangeLinkOptions(info);
                return;

            case ACTION_MOVE:
                showMoveDialog(info);
                return;
        
            // cancelItem passes the whole DownloadInfo to startCancelMove; updateMenuButtons
            // offers this button only for items that are moving or whose move failed.
            case ACTION_CANCEL:
                cancelItem(info);
                break;
            
            // Unknown codes do nothing here but still reach finishIfNeeded, which closes a
            // Finishable host.
            default:
                break;
        }

        finishIfNeeded(action);
    }

    /**
     * In each confirm dialog the positive button's listener calls the service and then
     * finishIfNeeded; the negative button only dismisses, leaving the host open.
     */
    private void showRemoveSavingFileDialog(final DownloadInfo info) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setInverseBackgroundForced(true);
        builder.setTitle(R.string.are_you_sure_title);
        builder.setMessage(R.string.remove_saving_file_warning_text);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.yes, new RemoveSavingFileListener(this, info));
        builder.show();
    }

    private void showRemoveDialog(final DownloadInfo info) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setInverseBackgroundForced(true);
        builder.setTitle(R.string.are_you_sure_title);
        builder.setMessage(R.string.remove_warning_text);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.yes, new RemoveItemListener(this, info));
        builder.show();
    }

    private void showRefetchDialog(final DownloadInfo info) {
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setInverseBackgroundForced(true);
        builder.setTitle(R.string.are_you_sure_title);
        builder.setMessage(R.string.refetch_warning_text);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.yes, new RefetchListener(this, info));
        builder.show();
    }

    /**
     * Both buttons close a Finishable host: cancel does so through PauseCancelListener, and yes
     * does so through PauseConfirmListener after requesting the pause.
     */
    private void showPauseDialog(final DownloadInfo info) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setInverseBackgroundForced(true);
        builder.setMessage(R.string.pause_on_non_resumable_warning);
        builder.setNegativeButton(android.R.string.cancel, new PauseCancelListener(this));
        builder.setPositiveButton(android.R.string.yes, new PauseConfirmListener(this, info));
        builder.show();
    }

    /**
     * Static, and it reads no menu fields, so it needs only the passed context and follow-up
     * listener. RenameConfirmListener calls startRename with the edited name and then
     * listener.onClick(null). There is no negative button.
     */
    static void showRenameDialog(final Context context, final DownloadInfo info,
                                 final View.OnClickListener listener) {
        final DialogCompat builder = DialogCompat.create(context);
        CleanableEditText renameView = new CleanableEditText(context);
        renameView.setSelectionMode(LinkRespectMode.RESPECT_EXT);
        final EditText renameText = renameView.getEditText();
        renameText.setText(info.getPartFileName());
        builder.setTitle(R.string.rename_dialog_title);
        builder.setView(renameView);
        builder.setPositiveButton(R.string.menu_rename, new RenameConfirmListener(context, info,
                renameText, listener));

        builder.build().show();
    }

    /**
     * The link field starts with info.uri and uses a URI keyboard; ChangeLinkConfirmListener adds
     * a scheme when needed and submits the link.
     */
    private void showChangeLinkDialog(final DownloadInfo info) {
        final DialogCompat builder = DialogCompat.create(context);
        CleanableEditText linkView = new CleanableEditText(context);
        linkView.setSelectionMode(LinkRespectMode.RESPECT_HREF);
        final EditText linkText = linkView.getEditText();
        linkText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

        linkText.setText(info.uri);
        builder.setTitle(R.string.change_link_title);
        builder.setView(linkView);
        builder.setPositiveButton(android.R.string.ok, new ChangeLinkConfirmListener(this, linkText,
                info));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.build().show();
    }

    private void showChangeLinkOptions(DownloadInfo info) {
        if (info.getUserAgent() == null) {
            ParentPageUnknownDialog dialog = new ParentPageUnknownDialog();
            // commitAllowingStateLoss adds the dialog even after the activity state has been
            // saved, accepting that it may be lost on restore.
            fragmentManager.beginTransaction().add(dialog, "change_link_warning").commitAllowingStateLoss();
        } else if (info.getUserAgent().startsWith("ldext://")) {
            ReplaceLinkUsingExtActivity_.intent(context).withItemId(info.id).withContentLength(info.getResumeOffset()).withMimeType(info.getMimeType()).withOriginalLink(info.getUserAgent()).start();
        } else {
            Intent intent = BetterBrowserActivity_.intent(context)
                    .browserMode(BrowserMode.REPLACE_LINK).replaceItemId(info.id).replaceContentLength(info.getResumeOffset()).replaceItemType(info.getMimeType()).replaceWarnOnAnotherContent(true).get();
            Uri uri = Uri.parse(info.getUserAgent());
            intent.setData(uri);
            context.startActivity(intent);
        }
    }

    /**
     * The picker starts at the item's current directory; the chosen path goes to
     * ReplaceLinkListener, which starts the move.
     */
    private void showMoveDialog(final DownloadInfo info) {
        DirectoryPickerDialogFactory.createDirectoryDialog(context, info.getDirectory(), 
                new ReplaceLinkListener(this, info)).show();
    }

    /**
     * A null item or a null content Uri makes this a no-op. Otherwise an ACTION_VIEW intent with
     * the item's MIME type is started; when no app can handle it, the failure is logged and a
     * toast is shown instead of the exception propagating.
     */
    public static void openFile(Context context, DownloadInfo info) {
        if (info == null) {
            return;
        }
        Uri uri = info.getUri();
        if (uri == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, info.getMimeType());
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, "Failed to start activity", e);
            Toast.makeText(context, R.string.open_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void cancelItem(DownloadInfo item) {
        ManageItemService.startCancelMove(this.context, item);
    }
    
    /**
     * Shows or enables the menu buttons that apply to the given item and binds their actions.
     */
    public void updateMenuButtons(DownloadInfo info) {
        // For items that need user interaction, the buttons follow their statusReason parsed as
        // DownloadStatus2, and the flag-based rules below are skipped.
        if (info.isRequireUserInteraction()){
            updateButtonsForState(info);
            return;
        }

        // Storage permission affects only the move, remove and rename buttons; the others ignore
        // it.
        boolean canAccessFs = StoragePermissions.hasStoragePermissions(context);
        // While a move is running or has failed, open, remove and refetch are withheld and cancel
        // is offered instead.
        boolean isMovingOrFailedMove = info.isMoving() || info.isFailedMove();
        if (!isMovingOrFailedMove) {
            enableOrShow(openButton);
        } else {
            disableOrHide(openButton);
        }

        if (info.canResume() && canAccessFs) {
            enableOrShow(moveButton);
        } else {
            disableOrHide(moveButton);
        }

        if (info.canStart()) {
            enableOrShow(pauseButton);
        } else {
            disableOrHide(pauseButton);
        }

        if (info.isPaused()) {
            enableOrShow(resumeButton);
        } else {
            disableOrHide(resumeButton);
        }

        if (info.isRetryable()) {
            enableOrShow(retryButton);
        } else {
            disableOrHide(retryButton);
        }

        if (!isMovingOrFailedMove) {
            if (canAccessFs) {
                enableOrShow(removeButton);
            } else {
                disableOrHide(removeButton);
            }
        } else {
            disableOrHide(removeButton);
        }

        if (info.isCompleted()) {
            enableOrShow(removeSavingFileButton);
        } else {
            disableOrHide(removeSavingFileButton);
        }

        // Rename is withheld while the item is in progress, while it is moving or its move failed,
        // or without storage access.
        if (info.isInProgress() || info.isMoving() || info.isFailedMove() || !canAccessFs) {
            disableOrHide(renameButton);
        } else {
            enableOrShow(renameButton);
        }

        if (!isMovingOrFailedMove) {
            enableOrShow(refetchButton);
        } else {
            disableOrHide(refetchButton);
        }

        if (info.isRestartable()) {
            enableOrShow(changeLinkButton);
            enableOrShow(changeLinkBrowserButton);
        } else {
            disableOrHide(changeLinkButton);
            disableOrHide(changeLinkBrowserButton);
        }
        
        if (isMovingOrFailedMove) {
            enableOrShow(cancelButton);
        } else {
            disableOrHide(cancelButton);
        }

        // Listeners are bound on every button, including hidden or disabled ones, so every tag
        // holds the item from the latest update.
        bindActions(info);
    }
    /**
     * A null statusReason, or one that is not a constant name, falls back to UNKNOWN: valueOf
     * throws NullPointerException or IllegalArgumentException, and the broad catch covers both.
     */
    private void updateButtonsForState(DownloadInfo info) {
        DownloadStatus2 status;

        try {
            status = DownloadStatus2.valueOf(info.statusReason);
        } catch (Exception e) {
            status = DownloadStatus2.UNKNOWN;
        }

        if (status.canOpen()) {
            enableOrShow(openButton);
        } else {
            disableOrHide(openButton);
        }

        if (status.canMove()) {
            enableOrShow(moveButton);
        } else {
            disableOrHide(moveButton);
        }

        if (status.canPause()) {
            enableOrShow(pauseButton);
        } else {
            disableOrHide(pauseButton);
        }

        if (status.canResume()) {
            enableOrShow(resumeButton);
        } else {
            disableOrHide(resumeButton);
        }

        if (status.canRetry()) {
            enableOrShow(retryButton);
        } else {
            disableOrHide(retryButton);
        }

        if (status.canRemove()) {
            enableOrShow(removeButton);
        } else {
            disableOrHide(removeButton);
        }

        if (status.canRemoveSavingFile()) {
            enableOrShow(removeSavingFileButton);
        } else {
            disableOrHide(removeSavingFileButton);
        }

        if (status.canRename()) {
            enableOrShow(renameButton);
        } else {
            disableOrHide(renameButton);
        }

        if (status.canRefetch()) {
            enableOrShow(refetchButton);
        } else {
            disableOrHide(refetchButton);
        }

        if (status.canChangeLink()) {
            enableOrShow(changeLinkButton);
            enableOrShow(changeLinkBrowserButton);
        } else {
            disableOrHide(changeLinkButton);
            disableOrHide(changeLinkBrowserButton);
        }
        
        if (status.canCancel()) {
            enableOrShow(cancelButton);
        } else {
            disableOrHide(cancelButton);
        }

        bindActions(info);
    }

    /**
     * In table mode a disabled button keeps its place in the layout; otherwise GONE removes it, so
     * the remaining buttons close the gap.
     */
    private void disableOrHide(View button) {
        if (isTableMenu) {
            button.setEnabled(false);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    private void enableOrShow(View button) {
        if (isTableMenu) {
            button.setEnabled(true);
        } else {
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every button gets a fresh (action, item) pair, so a click acts on the item passed to the
     * latest update.
     */
    private void bindActions(DownloadInfo info) {
        setAction(openButton, ACTION_OPEN, info);
        setAction(pauseButton, ACTION_PAUSE, info);
        setAction(resumeButton, ACTION_RESUME, info);
        setAction(retryButton, ACTION_RETRY, info);
        setAction(refetchButton, ACTION_REFETCH, info);
        setAction(removeButton, ACTION_REMOVE, info);
        setAction(removeSavingFileButton, ACTION_REMOVE_SAVING_FILE, info);
        setAction(renameButton, ACTION_RENAME, info);
        setAction(moveButton, ACTION_MOVE, info);
        setAction(changeLinkButton, ACTION_CHANGE_LINK, info);
        setAction(changeLinkBrowserButton, ACTION_CHANGE_LINK_BROWSER, info);
        setAction(cancelButton, ACTION_CANCEL, info);
    }

    /**
     * Only views tagged by setAction may use this listener; the tag must be the Pair it stores.
     */
    @Override
    public void onClick(View v) {
        @SuppressWarnings("unchecked")
        Pair<Integer, DownloadInfo> pair = (Pair<Integer, DownloadInfo>) v.getTag();
        handleAction(pair.first, pair.second);
    }

    private void setAction(View button, int action, DownloadInfo info) {
        Pair<Integer, DownloadInfo> actionData = new Pair<Integer, DownloadInfo>(action, info);
        button.setOnClickListener(this);
        button.setTag(actionData);

    }

    /**
     * Open and both change-link actions keep the host open. Every other code, including unknown
     * ones, calls finish() when the context implements Finishable; for example, RemoveItemListener
     * reaches here with ACTION_REMOVE after its service call.
     */
    protected void finishIfNeeded(int action) {
        switch (action) {
            case ACTION_OPEN:
            case ACTION_CHANGE_LINK:
            case ACTION_CHANGE_LINK_BROWSER:
                break;
            default:
                if (context instanceof Finishable) {
                    ((Finishable) context).finish();
                }
        }
    }

    public boolean onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
   
        return false;
    }
}
