/*
 * Collects a download URL, file name, target directory and allowed connection type in a retained
 * dialog, checks them, and hands a valid request to ManageItemService. Each URL edit starts name
 * detection through DetailsLoader, which fills the name spinner and caches the LinkDetails as a
 * tag on the URL field. submitForm reads that tag to decide which checks apply. Directory checks
 * and a write probe run in validateAndStart on a background thread, and every failure goes to
 * showError on the UI thread, which records a numeric error code for the ErrorPanelView. Buttons
 * on that panel come back through onButtonChosen, which maps each code and button index to a
 * recovery action.
 */
package org.torbevex.android.downloader.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import java.io.File;
import java.net.URL;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.torbevex.android.commons.util.StoragePermissions;
import org.torbevex.android.compat.DialogCompat;
import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.BetterBrowserActivity_;
import org.torbevex.android.downloader.activities.PresenterHolder;
import org.torbevex.android.downloader.adapters.SourceSpinnerAdapter;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.data.NetworkPolicy;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.services.NameDetectorClient;
import org.torbevex.android.downloader.services.NameDetectorService;
import org.torbevex.android.downloader.settings.AppSettings;
import org.torbevex.android.downloader.settings.AutodirSettings;
import org.torbevex.android.downloader.settings.ConnectionSettings;
import org.torbevex.android.downloader.core.DirectorySpinnerAdapter;
import org.torbevex.android.downloader.views.CleanableEditText;
import org.torbevex.android.downloader.views.DownloadProgressView;
import org.torbevex.android.downloader.views.ErrorPanelListener;
import org.torbevex.android.downloader.views.ErrorPanelView;
import org.torbevex.android.downloader.views.LinkRespectMode;

@EFragment
public class AddLinkDialog extends DialogFragment implements ErrorPanelListener {
    /**
     * Request code for the storage permission request. onButtonChosen passes it there as the
     * literal 1, and onRequestPermissionsResult matches it again as 1.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 1;
    @SystemService
    ClipboardManager clipboard;
    @SystemService
    ConnectivityManager connectivityManager;
    @ViewById(R.id.allowed_connection_spinner)
    Spinner connectionSpinner;
    @FragmentArg
    NetworkPolicy connectionType;
    @Bean
    SourceSpinnerAdapter nameAdapter;
    @ViewById(R.id.edit_name_button)
    ImageView editNameButton;
    @ViewById(R.id.name_suggestions_progress)
    ProgressBar suggestionsProgress;
    @FragmentArg
    String[] credentials;
    /**
     * Arguments of the error last shown. They are kept across state restore with errorCode, so
     * setupErrorPanel can show the same error again.
     */
    @InstanceState
    String[] errorArgs;
    @ViewById(R.id.error_panel)
    ErrorPanelView errorPanel;
    @FragmentArg
    String preferredDir;
    @ViewById(R.id.checking_progress)
    ProgressBar checkingProgress;
    @ViewById(R.id.dir_edit)
    Spinner dirSpinner;
    @Bean
    LoadDataAccess itemStore;
    @ViewById(R.id.name_spinner)
    Spinner nameSpinner;
    /**
     * Code of the error last shown. This class passes 0 whenever it resets the error state.
     */
    @InstanceState
    int errorCode = 0;
    /**
     * Built in onCreate from the shared preferences "RecentlyUsedDirs". Its selectDirectory
     * returns the spinner position of the given directory.
     */
    private DirectorySpinnerAdapter dirAdapter;
    @ViewById(R.id.empty_space)
    DownloadProgressView usageBar;
    /**
     * Set when the user chooses to skip the write probe after error 13 or 14. It is cleared
     * whenever the directory changes, so a new directory is probed again.
     */
    @InstanceState
    boolean skipFileCheck;
    @FragmentArg
    String presetName;
    @FragmentArg
    String presetText;
    /**
     * Registered in onCreate. Its results come back through DetailsLoader.onLinkDetails.
     */
    private NameDetectorClient linkDetector;
    @FragmentArg
    String referrer;
    @FragmentArg
    String cookies;
    @ViewById(R.id.url_edit)
    EditText urlEdit;
    /**
     * Read once in onCreate. When true, spinner positions 0 and 1 are both fixed slots.
     * getDirectory reads the setting again at submit time instead of using this field.
     */
    private boolean useDefaultDir;

    public static boolean isSupportedUrl(String urlString) {
        int i = urlString.indexOf("://");
        return i >= 0 && LoaderDroid.isSupportedScheme(urlString.substring(0, i));
    }

    @Override // android.support.v4.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this object, with its dirAdapter and registered
        // linkDetector, across activity re-creation.
        setRetainInstance(true);
        this.dirAdapter = new DirectorySpinnerAdapter(getActivity(), getActivity().getSharedPreferences("RecentlyUsedDirs", 0), 10, LayoutInflater.from(getActivity()));
        this.useDefaultDir = AutodirSettings.isAutodirEnabled(getActivity());
        // The detector registered here is unregistered in onDestroy(), so the two must stay paired.
        this.linkDetector = new DetailsLoader(this, getActivity().getApplicationContext());
        this.linkDetector.register();
    }

    @Override // android.support.v4.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        this.linkDetector.unregister();
    }

    @Override // android.support.v4.app.DialogFragment, android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (getActivity() instanceof AddLinkListener) {
            ((AddLinkListener) getActivity()).onDialogDismissed();
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onDestroyView() {
        // On a retained instance the old dialog is dismissed when the view is destroyed. Removing
        // the listener first keeps that dismissal from reaching this fragment's dismiss handling.
        if (getDialog() != null) {
            if (getRetainInstance()) {
                getDialog().setOnDismissListener(null);
            }
        }
        super.onDestroyView();
    }

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflates only for the null/null call made from onCreateDialog(). Any other call returns null, so the
        // view exists only inside the built dialog.
        if (inflater == null && parent == null) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.d_ask_for_name, parent, false);
        }
        return null;
    }

    @Override // android.support.v4.app.DialogFragment
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogCompat builder = DialogCompat.create(getActivity());
        builder.setIcon(R.drawable.ic_share_to_add);
        builder.setTitle(R.string.add_link_label);
        // The view is built here by calling onCreateView with a null inflater and parent.
        // onViewCreated is called by hand so the @ViewById fields and @AfterViews methods are
        // bound before the view goes into the dialog.
        View v = onCreateView(null, null, savedInstanceState);
        onViewCreated(v, savedInstanceState);
        builder.setView(v);
        return builder.build();
    }

    @AfterViews
    void setupErrorPanel() {
        // Redisplays the saved error code and arguments after re-creation. Panel button presses
        // and checkbox confirmations are routed to onButtonChosen and onCheckedConfirmed.
        this.errorPanel.showError(this.errorCode, this.errorArgs);
        this.errorPanel.setOnErrorButtonClickedListener(this);
    }

    @AfterViews
    void setupUrlField() {
        this.urlEdit.setOnFocusChangeListener(CleanableEditText.createFocusListener(LinkRespectMode.RESPECT_HREF));
    }

    @Click(R.id.paste_button)
    void pasteFromClipboard() {
        if (getActivity() != null) {
            // Replacing the text fires fetchLinkDetails and the NewlineStripper, so pasted line
            // breaks become spaces and detection starts.
            CharSequence clipboardText = this.clipboard.getText();
            this.urlEdit.setText(clipboardText);
        }
    }

    @Click(R.id.edit_name_button)
    void showEditNameDialog() {
        NameEditDialogFactory.createNameDialog(this, getSelectedName()).show();
    }

    @AfterViews
    void initDirSpinner() {
        Logger.trace("Dialog", "initDirSpinner");
        this.dirSpinner.setAdapter(this.dirAdapter);
        if (this.preferredDir != null) {
            // selectDirectory returns the position of preferredDir in the adapter, and that
            // position is then selected.
            this.dirSpinner.setSelection(this.dirAdapter.selectDirectory(this.preferredDir));
        }
        updateFreeSpace((String) this.dirSpinner.getSelectedItem());
    }

    @ItemSelect(R.id.dir_edit)
    void onDirectorySelected(boolean byUser, int pos) {
        // With autodir on, positions 0 and 1 stay fixed. Any pick further down is recorded by the
        // adapter, and the spinner is set back to position 1. Without autodir only slot 0 is
        // fixed. Example: with autodir on, picking position 4 passes that path to selectDirectory
        // and sets the spinner to 1. That fires this handler again with pos 1, which passes
        // straight through.
        if (this.useDefaultDir) {
            if (pos > 1) {
                this.dirAdapter.selectDirectory(this.dirSpinner.getItemAtPosition(pos).toString());
                this.dirSpinner.setSelection(1);
            }
        } else if (pos != 0) {
            this.dirAdapter.selectDirectory(this.dirSpinner.getItemAtPosition(pos).toString());
            this.dirSpinner.setSelection(0);
        }
        updateFreeSpace((String) this.dirSpinner.getSelectedItem());
        // Reset so the newly chosen directory gets its write probe in validateAndStart.
        this.skipFileCheck = false;
    }

    @Background
    void updateFreeSpace(String dir) {
        // Runs on a background thread. A missing directory posts -1, -1 and any failure in StatFs
        // posts 0, 0, and either pair hides the usage bar.
        File d = new File(dir);
        if (!d.exists()) {
            showDiskSpace(-1L, -1L);
        }
        try {
            StatFs stats = new StatFs(dir);
            long blockCount = stats.getBlockCount();
            long freeBlocks = stats.getAvailableBlocks();
            long blockSize = stats.getBlockSize();
            // Byte sizes come from block counts: 1,000 available blocks of 4,096 bytes show as
            // 4,096,000 free.
            showDiskSpace(freeBlocks * blockSize, blockSize * blockCount);
        } catch (Throwable th) {
            showDiskSpace(0L, 0L);
        }
    }

    @UiThread
    void showDiskSpace(long free, long total) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            com.pro.license.LicenseManager p = activity instanceof PresenterHolder ? ((PresenterHolder) activity).getPresenter() : null;
            // The bar is hidden when both values are at most 0, without a presenter, or when p.isPro()
            // is false. The values are still set either way.
            if ((free <= 0 && total <= 0) || p == null || !p.isPro()) {
                this.usageBar.setVisibility(View.GONE);
            } else {
                this.usageBar.setVisibility(View.VISIBLE);
            }
            this.usageBar.setMaximum(total);
            this.usageBar.setPrimaryValue(free);
        }
    }

    @Click(R.id.select_dir_button)
    void browseDirectory() {
        this.errorPanel.setVisibility(View.GONE);
        FolderSelectionDialog dialog = new FolderSelectionDialog();
        String currentDir = this.dirSpinner.getSelectedItem().toString();
        // An entry that is not an absolute path falls back to LoaderDroid.DOWNLOAD_DIR as the
        // picker's start path.
        if (!currentDir.startsWith("/")) {
            currentDir = LoaderDroid.DOWNLOAD_DIR;
        }
        DirectoryPickerFragment.setPath(dialog, currentDir);
        // The picker reports back through getTargetFragment(). FolderSelectionDialog casts that to
        // AddLinkDialog and calls selectDirectory on it.
        dialog.setTargetFragment(this, 0);
        getFragmentManager().beginTransaction().add(dialog, "select_directory").commitAllowingStateLoss();
    }

    @AfterViews
    void hideProgress() {
        this.checkingProgress.setVisibility(View.GONE);
        this.suggestionsProgress.setVisibility(View.GONE);
    }

    @AfterViews
    void setupNameSpinner() {
        this.nameSpinner.setAdapter(this.nameAdapter);
    }

    @TextChange(R.id.url_edit)
    protected void fetchLinkDetails() {
        // Clearing the cached details first means submitForm does not act on a result fetched for
        // earlier text. DetailsLoader sets the tag again when a result for the current text
        // arrives.
        this.urlEdit.setTag(R.id.tag_url_details, null);
        this.suggestionsProgress.setVisibility(View.VISIBLE);
        this.linkDetector.startNameDetection(this.urlEdit.getText().toString(), this.cookies, this.referrer, this.credentials);
    }

    @AfterViews
    void restoreState() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Setting presetText fires the @TextChange handler, so name detection starts for a URL
            // passed in as an argument.
            if (this.presetText != null) {
                this.urlEdit.setText(this.presetText);
            } else {
                CleanableEditText.selectAllOnPost(this.urlEdit);
            }
            if (this.presetName != null) {
                this.nameAdapter.setTitle(this.presetName);
            }
            if (this.connectionType != null) {
                // The spinner leaves out the first NetworkPolicy constant, so its position is the
                // ordinal minus one, and submitForm adds the one back. Example: a policy with
                // ordinal 2 selects position 1.
                this.connectionSpinner.setSelection(this.connectionType.ordinal() - 1);
            } else {
                NetworkPolicy policy = ConnectionSettings.getAllowedConnection(activity);
                this.connectionSpinner.setSelection(policy.ordinal() - 1);
            }
        }
    }

    @AfterViews
    void setupTextWatcher() {
        this.urlEdit.addTextChangedListener(new NewlineStripper(this));
    }

    public void showReplacing(FragmentManager fm) {
        // Removes any fragment already under "add_loading" in the same transaction that adds this
        // one, so only one such dialog is attached. commitAllowingStateLoss lets this run after
        // state has been saved.
        Fragment prev = fm.findFragmentByTag("add_loading");
        FragmentTransaction ft = fm.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }
        ft.add(this, "add_loading").commitAllowingStateLoss();
    }

    /**
     * Called from FolderSelectionDialog with the chosen path. The adapter returns that path's
     * position, and the probe flag is reset as in onDirectorySelected.
     */
    void selectDirectory(String dir) {
        int dirPos = this.dirAdapter.selectDirectory(dir);
        this.dirSpinner.setSelection(dirPos);
        updateFreeSpace((String) this.dirSpinner.getSelectedItem());
        this.skipFileCheck = false;
    }

    /**
     * login is true for the add-and-pause button and false for start. It is passed unchanged to
     * ManageItemService.startAdd.
     */
    void submitForm(boolean login) {
        this.errorPanel.setVisibility(View.GONE);
        // Inverse of the mapping in restoreState: position 1 gives values()[2].
        NetworkPolicy connectionType = NetworkPolicy.values()[this.connectionSpinner.getSelectedItemPosition() + 1];
        String url = this.urlEdit.getText().toString();
        String name = getSelectedName();
        // dir is null when autodir is on and position 0 is selected.
        String dir = getDirectory();
        if (TextUtils.isEmpty(url)) {
            showError(6, new String[0]);
        } else if (!isValidUrl(url)) {
            // a scheme is present but not understood
            if (url.matches(".*?://.*")) {
                showError(3, new String[0]);
            } else {
                showError(2, new String[0]);
            }
        } else {
            NameDetectorService.LinkDetails details = (NameDetectorService.LinkDetails) this.urlEdit.getTag(R.id.tag_url_details);
            // With no cached details, or details for other text, only local checks run: scheme
            // support (1), empty name (5) and a slash in the name (9). The background checks
            // follow.
            if (details == null || !details.link.equals(this.urlEdit.getText().toString())) {
                if (!isSupportedUrl(url)) {
                    showError(1, new String[0]);
                } else if (TextUtils.isEmpty(name)) {
                    showError(5, new String[0]);
                } else if (name.indexOf('/') >= 0) {
                    showError(9, new String[0]);
                } else {
                    // When dir is null, new File(null, name) is just the bare name, and
                    // validateAndStart skips its directory checks.
                    File dirObject = new File(dir, name);
                    // The progress bar stays visible until showError hides it or the dialog is
                    // dismissed.
                    this.checkingProgress.setVisibility(View.VISIBLE);
                    validateAndStart(getActivity(), url, dir, dirObject, name, connectionType, login);
                }
            } else if (details.success) {
                if (AppSettings.isCheckHtmlPages(getActivity()) && details.contentType != null && details.contentType.startsWith("text/html")) {
                    showError(12, new String[0]);
                    return;
                }
                if (!isSupportedUrl(url)) {
                    showError(1, new String[0]);
                } else if (TextUtils.isEmpty(name)) {
                    showError(5, new String[0]);
                } else if (name.indexOf('/') >= 0) {
                    showError(9, new String[0]);
                } else {
                    File dirObject2 = new File(dir, name);
                    this.checkingProgress.setVisibility(View.VISIBLE);
                    validateAndStart(getActivity(), url, dir, dirObject2, name, connectionType, login);
                }
            } else if (details.responseCode == 401) {
                showError(11, this.credentials);
            } else if (isNetworkConnected()) {
                showError(10, String.valueOf(details.responseCode));
            } else if (!isSupportedUrl(url)) {
                showError(1, new String[0]);
            } else if (TextUtils.isEmpty(name)) {
                showError(5, new String[0]);
            } else if (name.indexOf('/') >= 0) {
                showError(9, new String[0]);
            } else {
                File dirObject3 = new File(dir, name);
                this.checkingProgress.setVisibility(View.VISIBLE);
                validateAndStart(getActivity(), url, dir, dirObject3, name, connectionType, login);
            }
        }
    }

    private boolean isNetworkConnected() {
        // False when the service is missing or there is no active network.
        return this.connectivityManager != null && this.connectivityManager.getActiveNetworkInfo() != null && this.connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Runs on a background thread and reports back through showError and startDownload, both of
     * which run on the UI thread. A null dir skips the directory and existence checks and the
     * write probe, so only the store lookup by name still applies.
     */
    @Background
    void validateAndStart(Activity activity, String url, String dir, File dirObject, String nameString, NetworkPolicy connectionType, boolean login) {
        if (activity != null) {
            // Error 7 covers an empty path or a path that is not an existing directory.
            if (dir != null && (TextUtils.isEmpty(dir) || !new File(dir).isDirectory())) {
                showError(7, new String[0]);
            } else if (dir != null && dirObject.exists()) {
                showError(8, new String[0]);
            } else if (this.itemStore.findByName(nameString) != null) {
                showError(8, new String[0]);
            } else {
                // Write probe: createNewFile creates the empty target file and returns false if it
                // already exists, and an exception also counts as failure. A successful probe
                // leaves that empty file in place when the download starts.
                if (!this.skipFileCheck && dir != null) {
                    boolean created = false;
                    try {
                        created = dirObject.createNewFile();
                    } catch (Exception e) {
                    }
                    // Failure is split by permission: without storage permission the error is 13,
                    // whose panel can request it; otherwise it is 14.
                    if (!created) {
                        if (!StoragePermissions.hasStoragePermissions(activity)) {
                            showError(13, new String[0]);
                            return;
                        } else {
                            showError(14, new String[0]);
                            return;
                        }
                    }
                }
                startDownload(url, nameString, dir, connectionType, login);
            }
        }
    }

    @UiThread
    void startDownload(String url, String nameString, String dir, NetworkPolicy connectionType, boolean login) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Passes the referrer, cookies and credentials of this fragment and the part count
            // from AppSettings. The credentials may have been filled in from the error panel.
            ManageItemService.startAdd(activity, Uri.parse(url), nameString, dir, connectionType, this.referrer, AppSettings.getNumberOfParts(activity), this.cookies, this.credentials, login);
            // onLinkAdded comes before dismissAllowingStateLoss, which then sends
            // onDialogDismissed, so the listener gets both in that order.
            if (activity instanceof AddLinkListener) {
                ((AddLinkListener) activity).onLinkAdded();
            }
            dismissAllowingStateLoss();
        }
    }

    @Click(R.id.button_start)
    void submitPrimary() {
        submitForm(false);
    }

    @Click(R.id.button_add_and_pause)
    void submitSecondary() {
        submitForm(true);
    }

    private String getDirectory() {
        String item;
        // Reads the autodir setting afresh rather than using useDefaultDir. Position 0 then means
        // no explicit directory, and null is returned.
        if (AutodirSettings.isAutodirEnabled(getActivity()) && this.dirSpinner.getSelectedItemPosition() == 0) {
            item = null;
        } else {
            item = this.dirSpinner.getSelectedItem().toString();
        }
        return item;
    }

    @UiThread
    void showError(int code, String... errorArgs) {
        this.checkingProgress.setVisibility(View.GONE);
        this.errorCode = code;
        this.errorArgs = errorArgs;
        this.errorPanel.showError(code, errorArgs);
        // Codes 2, 3 and 6 concern the URL itself, so focus moves to the URL field.
        switch (code) {
            case 2:
            case 3:
            case 6:
                this.urlEdit.requestFocus();
                return;
            default:
                return;
        }
    }

    private boolean isValidUrl(String url) {
        // java.net.URL throws MalformedURLException when the protocol is missing or unknown, as in
        // "example.com". Any exception means the URL is invalid.
        try {
            new URL(url);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override // org.torbevex.android.downloader.views.ErrorPanelListener
    public void onButtonChosen(int errorCode, int which) {
        // The panel is reset before the action runs. which is the index of the button pressed for
        // errorCode.
        showError(0, new String[0]);
        switch (errorCode) {
            case 2:
                prefixHttp();
                return;
            case 3:
                if (which == 1) {
                    clearUrl();
                    return;
                }
                return;
            default:
                return;
            // Code 7 opens the folder picker at the selected directory.
            case 7:
                browseSelectedDirectory();
                return;
            case 8:
                // Code 8: button 1 deletes the existing file and removes the stored item, button 2
                // points the stored item at this URL, and button 3 opens the stored item.
                if (which == 1) {
                    deleteAndRemove();
                    return;
                } else if (which == 2) {
                    checkUrl();
                    return;
                } else if (which != 3) {
                    return;
                } else {
                    checkLocalItem();
                    return;
                }
            case 10:
                // Code 10: button 2 opens the URL in BetterBrowserActivity and closes this dialog.
                // Button 1 drops the cached details, so the next submit takes the no-details
                // branch.
                if (which == 2) {
                    Intent intent = BetterBrowserActivity_.intent(getActivity()).get();
                    intent.setData(Uri.parse(this.urlEdit.getText().toString()));
                    startActivity(intent);
                    dismissAllowingStateLoss();
                    return;
                } else if (which == 1) {
                    this.urlEdit.setTag(R.id.tag_url_details, null);
                    showError(0, new String[0]);
                    return;
                } else {
                    return;
                }
            case 11:
                if (which == 1) {
                    this.urlEdit.setTag(R.id.tag_url_details, null);
                    showError(0, new String[0]);
                    return;
                } else if (which == 2) {
                    // Credentials typed into the panel replace any passed in as arguments, and
                    // detection runs again with them.
                    if (this.credentials == null) {
                        this.credentials = new String[2];
                    }
                    this.credentials[0] = this.errorPanel.getInput1();
                    this.credentials[1] = this.errorPanel.getInput2();
                    fetchLinkDetails();
                    return;
                } else {
                    return;
                }
            case 12:
                if (which == 1) {
                    // Code 12, button 1: with the tag cleared, submitForm takes the no-details
                    // branch, so the HTML check is skipped and only the local checks apply.
                    this.urlEdit.setTag(R.id.tag_url_details, null);
                    showError(0, new String[0]);
                    submitPrimary();
                    return;
                } else if (which == 2) {
                    Intent intent2 = BetterBrowserActivity_.intent(getActivity()).get();
                    intent2.setData(Uri.parse(this.urlEdit.getText().toString()));
                    startActivity(intent2);
                    dismissAllowingStateLoss();
                    return;
                } else {
                    return;
                }
            case 13:
                if (which == 1) {
                    // Runtime permission request, answered in onRequestPermissionsResult. It is
                    // skipped below API 16.
                    if (Build.VERSION.SDK_INT >= 16) {
                        requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                        return;
                    }
                    return;
                } else if (which == 2) {
                    browseSelectedDirectory();
                    return;
                } else if (which != 3) {
                    return;
                } else {
                    // Button 3 of 13 and 14 sets skipFileCheck, so the next submit to the same
                    // directory skips the write probe.
                    showError(0, new String[0]);
                    this.skipFileCheck = true;
                    return;
                }
            case 14:
                if (which == 1) {
                    // Code 14, button 1 retries with the start button's action.
                    submitPrimary();
                    return;
                } else if (which == 2) {
                    browseSelectedDirectory();
                    return;
                } else if (which != 3) {
                    return;
                } else {
                    showError(0, new String[0]);
                    this.skipFileCheck = true;
                    return;
                }
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is handled here. When permission is now held, the error is cleared
        // and StoragePermissions shows its resume dialog. A denial does nothing further.
        if (requestCode != 1) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (StoragePermissions.hasStoragePermissions(getActivity())) {
            showError(0, new String[0]);
            StoragePermissions.showResumeDialog(getContext(), null, null);
        }
    }

    @Override // org.torbevex.android.downloader.views.ErrorPanelListener
    public void onCheckedConfirmed(int errorCode, boolean checked) {
        switch (errorCode) {
            case 12:
                // The checkbox shown with 12 is stored inverted: checking it turns the HTML page
                // check off.
                AppSettings.setCheckHtmlPages(getActivity(), !checked);
                return;
            default:
                return;
        }
    }

    private void prefixHttp() {
        // Changing the text fires name detection again for the prefixed URL.
        this.urlEdit.setText("http://" + this.urlEdit.getText());
    }

    private void browseSelectedDirectory() {
        FolderSelectionDialog dialog = new FolderSelectionDialog();
        // Unlike browseDirectory, the selected entry is passed as it is, with no fallback for
        // paths that are not absolute.
        DirectoryPickerFragment.setPath(dialog, this.dirSpinner.getSelectedItem().toString());
        dialog.setTargetFragment(this, 0);
        getFragmentManager().beginTransaction().add(dialog, "select_directory").commitAllowingStateLoss();
    }

    private void clearUrl() {
        this.urlEdit.setText(null);
    }

    protected void checkUrl() {
        this.checkingProgress.setVisibility(View.VISIBLE);
        String url = this.urlEdit.getText().toString();
        // The lookup uses the selected name, while the URL is read from the field at this moment.
        new UrlLookupTask(this, url).execute(getSelectedName());
    }

    void checkLocalItem() {
        this.checkingProgress.setVisibility(View.VISIBLE);
        new ItemLookupTask(this).execute(getSelectedName());
    }

    private String getSelectedName() {
        // Returns null when the spinner has no selection, and submitForm then reports 5.
        Object selected = this.nameSpinner.getSelectedItem();
        if (selected != null) {
            return selected.toString();
        }
        return null;
    }

    public void addNameSuggestion(String name) {
        // Sets the title candidate on the name adapter, the same call restoreState makes for
        // presetName.
        this.nameAdapter.setTitle(name);
    }

    protected void deleteAndRemove() {
        this.checkingProgress.setVisibility(View.VISIBLE);
        String fileName = getSelectedName();
        // The selected spinner entry is used directly as the directory path.
        String path = this.dirSpinner.getSelectedItem().toString();
        new DeleteFileTask(this, path, fileName).execute(new Void[0]);
    }

    @Override // android.support.v4.app.DialogFragment
    public void dismissAllowingStateLoss() {
        // Notifies the listener after super.dismissAllowingStateLoss(). onCancel notifies it too.
        super.dismissAllowingStateLoss();
        FragmentActivity activity = getActivity();
        if (activity instanceof AddLinkListener) {
            ((AddLinkListener) activity).onDialogDismissed();
        }
    }
}
