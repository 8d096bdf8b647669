/*
 * Runs the dialog in which the user enters a download link, file name, target directory,
 * connection type and parts option, then queues the download. Fields are prefilled from fragment
 * arguments or settings. Each change of the link starts a background request whose headers or
 * redirected path propose a file name for the autofill picker. Pressing a button runs quick checks
 * on the UI thread, then directory and duplicate checks on a background thread. It then either
 * hands the item to ManageItemService and dismisses, or shows a numbered error whose panel buttons
 * call back into onErrorButtonClicked for repairs. The fragment is retained, so its fields survive
 * activity recreation.
 */
package org.torbevex.android.downloader.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.InstanceState;
import com.googlecode.androidannotations.annotations.ItemSelect;
import com.googlecode.androidannotations.annotations.SystemService;
import com.googlecode.androidannotations.annotations.TextChange;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.torbevex.android.commons.utils.Base64;
import org.torbevex.android.compat.AlertDialogBuilderCompat;
import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.LoadingItemActivity;
import org.torbevex.android.downloader.adapters.NameAdapter;
import org.torbevex.android.downloader.adapters.NameSuggestionsAdapter;
import org.torbevex.android.downloader.data.AllowedConnection;
import org.torbevex.android.downloader.data.LoadingItem;
import org.torbevex.android.downloader.data.LoadingItemAccess;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.settings.LDSettings;
import org.torbevex.android.downloader.utils.HoneycombAsyncTaskHelper;
import org.torbevex.android.downloader.utils.RecentlyUsedDirs;
import org.torbevex.android.downloader.views.CleanableEditText;
import org.torbevex.android.downloader.views.ErrorPanelView;

@EFragment
public class AddLoadingDialogFragment extends DialogFragment implements ErrorPanelView.OnErrorButtonClickedListener {
/**
     * String que prefixa el nom del fitxer dins el invident Content-Disposition
     *
     * Hi ha paranoies com Content-Disposition: attachment; filename="fname.ext"
     */
    private static final String DISPOSITION_PREFIX = "filename=";
    @ViewById(R.id.url_edit)
    EditText         mUrlText;

    @ViewById(R.id.auto_name_button)
    ImageView        mAutofillNameButton;

    @ViewById(R.id.name_edit)
    AutoCompleteTextView         mNameText;

    @ViewById(R.id.allow_parts_download)
    CheckBox         mCheckAllowParts;

    @ViewById(R.id.allowed_connection_spinner)
    Spinner          mConnectionTypeSpinner;

    @ViewById(R.id.dir_edit)
    Spinner          mDirSpinner;

    @ViewById(R.id.checking_progress)
    ProgressBar      mCheckingProgress;

    @ViewById(R.id.error_panel)
    ErrorPanelView   mErrorPanel;

    @SystemService
    ClipboardManager mClipboardManager;

    @Bean
    NameSuggestionsAdapter mNameSuggestionsAdapter;

    @Bean
    LoadingItemAccess mLoadingItemAccess;

    /**
     * Last error code shown, kept in saved state so initErrorView can show the same panel after
     * recreation; onErrorButtonClicked sets it to 0 to clear it.
     */
    @InstanceState
    int              mError = 0;

    /**
     * Link passed in by the caller. Besides prefilling the URL field, its host and protocol decide
     * which requests may carry the cookies and credentials below.
     */
    @FragmentArg
    String           preferredLink;
    @FragmentArg
    String           preferredCookies;
    /**
     * Credentials as user at index 0 and password at index 1, sent as Basic authorization only to
     * the preferred host.
     */
    @FragmentArg
    String[]         auth;
    @FragmentArg
    String           preferredName;
    @FragmentArg
    String           preferredParentPageLink;
    @FragmentArg
    String           preferredDir;

    /**
     * Boxed so that null means the caller has no preference, in which case fillEditors falls back
     * to the settings default; the connection type below works the same way.
     */
    @FragmentArg
    Boolean          preferredAllowParts;
    @FragmentArg
    AllowedConnection preferredAllowedConnection;

    private RecentlyUsedDirs mRecentlyUsedDirs;
    /**
     * Read once in onCreate. When true, spinner slot 0 is the automatic-directory entry, which
     * getDirectory (reading the setting again) turns into a null directory.
     */
    private boolean enableAutomaticDir;

    /**
     * Name-detection task for the most recent link, kept so the next link change can cancel it.
     */
    private AsyncTask<String, Void, String> mLinkChangedAsync;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across activity recreation, which onDestroyView relies on.
        setRetainInstance(true);

        // Recent directories persist in their own private preferences file and also serve as the
        // directory spinner's adapter.
        mRecentlyUsedDirs = new RecentlyUsedDirs(getActivity(), getActivity().getSharedPreferences("RecentlyUsedDirs", Context.MODE_PRIVATE), 10, LayoutInflater.from(getActivity()));
        enableAutomaticDir = LDSettings.Autodirs.isAutodirsEnabled(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Clears the dismiss listener before the view goes away, so that destroying the dialog
        // during recreation of a retained fragment does not dismiss the fragment itself.
        if ((getDialog() != null) && getRetainInstance()) {
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On Honeycomb and later the framework dialog hosts the returned view. Earlier versions
        // have onCreateDialog call this with both arguments null to build the content itself, and
        // the framework's own call, which has a real inflater, gets null so no second copy is
        // inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return inflater.inflate(R.layout.d_ask_for_name, container, false);
        } else if ((inflater == null) && (container == null)) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.d_ask_for_name, container, false);
        } else {
            return null;
        }
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        // Before Honeycomb the content is built by hand and set on a compatibility AlertDialog;
        // onViewCreated is called directly so view injection runs on that content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialog = super.onCreateDialog(savedInstanceState);
            dialog.setTitle(R.string.add_link_label);
        } else {
            AlertDialogBuilderCompat builder = AlertDialogBuilderCompat.newInstance(getActivity());
            builder.setTitle(R.string.add_link_label);
            View content = onCreateView(null, null, savedInstanceState);
            onViewCreated(content, savedInstanceState);
            builder.setView(content);
            dialog = builder.create();
        }
        return dialog;
    }

    @AfterViews
    void initErrorView() {
        // Restores the panel for the saved error code and routes its buttons to
        // onErrorButtonClicked.
        mErrorPanel.setError(mError);
        mErrorPanel.setOnErrorButtonClickedListener(this);
    }

    @AfterViews
    void initFocusForNameField() {
        mNameText.setOnFocusChangeListener(CleanableEditText.createOnFocusListener(CleanableEditText.AutoSelectionMode.RESPECT_EXT));
        mUrlText.setOnFocusChangeListener(CleanableEditText.createOnFocusListener(CleanableEditText.AutoSelectionMode.RESPECT_HREF));
        // Fires the listener by hand so the name field gets its initial selection at once, without
        // waiting for a real focus change.
        mNameText.getOnFocusChangeListener().onFocusChange(mNameText, true);
    }

    @Click(R.id.paste_button)
    void handlePaste() {
        Activity activity = getActivity();
        if (activity != null) {
            CharSequence clipText = mClipboardManager.getText();
            // Setting the URL also triggers handleLinkChanged, which starts name detection for the
            // pasted link.
            mUrlText.setText(clipText);
            if (!TextUtils.isEmpty(clipText)) {
                String name = Uri.parse(clipText.toString()).getLastPathSegment();
                mNameText.setText(name);
            }
        }
    }

    @Click(R.id.auto_name_button)
    void handleAutoFillClick() {
        // The picker opens only when the suggestion adapter has entries to offer.
        if (mNameSuggestionsAdapter.getCount() != 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setAdapter(mNameSuggestionsAdapter, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    mNameText.setText(mNameSuggestionsAdapter.getItem(which).toString());
                }
            });
            builder.show();
        }
    }

    @AfterViews
    void initDirSpinner() {
        Log.d("Dialog", "initDirSpinner");
        mDirSpinner.setAdapter(mRecentlyUsedDirs);
    }

    @ItemSelect(R.id.dir_edit)
    void handleDirectorySelected(boolean selected, int position) {
        // With autodirs on, slot 0 is the automatic entry and slot 1 the top recent directory;
        // picking anything lower records it as recent and the selection returns to slot 1. With
        // autodirs off the same happens relative to slot 0.
        if (enableAutomaticDir) {
            if (position > 1) {
                mRecentlyUsedDirs.add(mDirSpinner.getItemAtPosition(position).toString());
                mDirSpinner.setSelection(1);
            }
        } else {
            if (position != 0) {
                mRecentlyUsedDirs.add(mDirSpinner.getItemAtPosition(position).toString());
                mDirSpinner.setSelection(0);
            }
        }
    }

    @Click(R.id.select_dir_btn)
    void showDirectoryChooser() {
        mErrorPanel.setVisibility(View.GONE);
        MySelectDirectoryFragment fragment = new MySelectDirectoryFragment();
        String path = mDirSpinner.getSelectedItem().toString();
        // A selection that is not an absolute path, such as the automatic entry, cannot seed the
        // chooser, so it starts at the default load directory.
        if (!path.startsWith("/")) {
            path = LoaderDroid.DEFAULT_LOAD_DIR;
        }
        SelectDirectoryDialogFragment.setArgs(fragment, path);
        // The target fragment lets MySelectDirectoryFragment hand the chosen directory back to
        // handleDirectorySelected(String).
        fragment.setTargetFragment(this, 0);
        getFragmentManager().beginTransaction().add(fragment, "select_directory").commitAllowingStateLoss();
    }

    @AfterViews
    void hideView() {
        mCheckingProgress.setVisibility(View.GONE);
    }

    @AfterViews
    void initNameAutocomplete() {
        mNameText.setAdapter(new NameAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line));
    }

    @TextChange(R.id.url_edit)
    protected void handleLinkChanged() {
        // A cancelled AsyncTask never reaches onPostExecute, so cancelling here keeps an older,
        // slower request from overwriting the proposal for the current link.
        if (mLinkChangedAsync != null) {
            mLinkChangedAsync.cancel(true);
        }

        mLinkChangedAsync = new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
                // Proposal 1 shows a checking placeholder until the network answer arrives;
                // proposal 2 is the URL's last path segment, which is available at once.
                mNameSuggestionsAdapter.setNameProposal1(getString(R.string.checking_ticker));
                mNameSuggestionsAdapter.setNameProposal2(detectNameFromLink());
            }

            private String detectNameFromLink() {
                return Uri.parse(mUrlText.getText().toString()).getLastPathSegment();
            }

            @Override
            protected String doInBackground(String... params) {
                String name;
                URLConnection connection = null;
                try {
                    URL url = new URL(params[0]);
                    connection = url.openConnection();
                    // Cookies and credentials are added only when the request goes to the same
                    // host and protocol as preferredLink; the referer goes with every request.
                    if ((preferredCookies != null) && isPreferredHost(url)) {
                        connection.addRequestProperty("Cookie", preferredCookies);
                    }
                    if (preferredParentPageLink != null) {
                        connection.addRequestProperty("Referer", preferredParentPageLink);
                    }
                    if ((auth != null) && isPreferredHost(url)) {
                        // Credentials are joined as user:password and Base64-encoded.
                        connection.setRequestProperty("Authorization", "Basic "
                                + Base64.encodeToString((auth[0] + ":" + auth[1]).getBytes(), 2));
                    }
                    connection.connect();

                    String disposition = connection.getHeaderField("Content-Disposition");
                    if (disposition == null) {
                        String origName = Uri.parse(params[0]).getLastPathSegment();
                        name = Uri.parse(connection.getURL().toString()).getLastPathSegment();
                        if ((origName != null) && origName.equals(name)) {
                            name = null;
                        }
                    } else {
                        // Example: for attachment; filename="f.ext" the value starts with a quote,
                        // so it is read up to the closing quote, giving f.ext. For filename=f.ext;
                        // size=3 it is read up to the semicolon.
                        int index = disposition.indexOf(DISPOSITION_PREFIX);
                        if (index < 0) {
                            name = null;
                        } else {
                            name = extractFileName(disposition, index + DISPOSITION_PREFIX.length());
                        }
                    }
                } catch (Exception e) {
                    name = null;
                } finally {
                    // Only HTTP connections have disconnect; connections for other schemes are
                    // left as they are.
                    if (connection instanceof HttpURLConnection) {
                        ((HttpURLConnection) connection).disconnect();
                    }
                }
                return name;
            }

            private String extractFileName(String disposition, int startWith) {
                return (disposition.charAt(startWith) == '"') 
                        ? extractQuotedFilename(disposition, startWith + 1) 
                        : extractPlainFilename(disposition, startWith);
            }

            private String extractPlainFilename(String disposition, int startWith) {
                StringBuilder result = new StringBuilder();
                for (int i = startWith; i < disposition.length(); i++) {
                    char c = disposition.charAt(i);
                    if (c == ';') {
                        break;
                    }
                    result.append(c);
                }
                return result.toString();
            }

            private String extractQuotedFilename(String disposition, int startWith) {
                StringBuilder result = new StringBuilder();
                for (int i = startWith; i < disposition.length(); i++) {
                    char c = disposition.charAt(i);
                    if (c == '"') {
                        break;
                    }
                    result.append(c);
                }
                return result.toString();
            }

            @Override
            protected void onPostExecute(String result) {
                // A null result clears proposal 1. A found name makes the autofill button bounce,
                // unless the fragment is detached.
                mNameSuggestionsAdapter.setNameProposal1(result);
                if ((getActivity() != null) && (result != null)) {
                    mAutofillNameButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bounce));
                }
            }

        };

        // From Honeycomb on, the helper runs the task on a thread pool; earlier versions use plain
        // execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            HoneycombAsyncTaskHelper.executeOnThreadPool(mLinkChangedAsync, mUrlText.getText().toString());
        } else {
            mLinkChangedAsync.execute(mUrlText.getText().toString());
        }
    }

    /**
     * Compares host and protocol with preferredLink, ignoring case. A null or malformed
     * preferredLink makes every URL non-preferred.
     */
    private boolean isPreferredHost(URL url) {
        try {
            URL preferred = new URL(preferredLink);
            return url.getHost().equalsIgnoreCase(preferred.getHost())
                    && url.getProtocol().equalsIgnoreCase(preferred.getProtocol());
        } catch (Exception e) {
            return false;
        }
    }

    @AfterViews
    void fillEditors() {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            // A given link fills the URL, proposes its last path segment as the name and puts
            // focus and keyboard on the name field; otherwise the user starts at the URL field.
            if (preferredLink != null) {
                mUrlText.setText(preferredLink);
                mNameText.setText(Uri.parse(preferredLink).getLastPathSegment());
                mNameText.requestFocus();
                CleanableEditText.requestFocusWithOpeningKeyboard(mNameText);
            } else {
                CleanableEditText.requestFocusWithOpeningKeyboard(mUrlText);
            }
            // Runs after the link branch so an explicit name overrides the derived one.
            if (preferredName != null) {
                mNameText.setText(preferredName);
            }
            if (preferredAllowedConnection != null) {
                // Spinner positions are enum ordinals shifted down by one, so the first
                // AllowedConnection constant has no entry; addLoading maps back with position + 1.
                // For example, ordinal 2 selects position 1.
                mConnectionTypeSpinner.setSelection(preferredAllowedConnection.ordinal() - 1);
            } else {
                AllowedConnection conn = LDSettings.Defaults.getAllowedConnection(activity);
                mConnectionTypeSpinner.setSelection(conn.ordinal() - 1);
            }
            if (preferredAllowParts != null) {
                mCheckAllowParts.setChecked(preferredAllowParts);
            } else {
                mCheckAllowParts.setChecked(LDSettings.Defaults.isPartsAllowed(activity));
            }
        }
    }

    @AfterViews
    void forbidEnterKey() {
        // One watcher serves both fields. onTextChanged notes where new text went and whether it
        // held a newline, and afterTextChanged swaps each newline in that range for a space, so
        // pasting a, newline, b gives "a b".
        TextWatcher textWatcher = new TextWatcher() {
            private int mStart;
            private int mCount;
            private boolean mHadEnter;

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mStart = start;
                mCount = count;
                for (int i = 0; i < count; i++) {
                    if (s.charAt(i + start) == '\n') {
                        mHadEnter = true;
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            public void afterTextChanged(Editable s) {
                if (mHadEnter) {
                    int start = mStart;
                    int count = mCount;
                    for (int i = 0; i < count; i++) {
                        int index = i + start;
                        if (s.charAt(index) == '\n') {
                            s.replace(index, index + 1, " ");
                        }
                    }
                }
            }
        };
        mUrlText.addTextChangedListener(textWatcher);
        mNameText.addTextChangedListener(textWatcher);
    }

    public void show(FragmentManager fragmentManager) {
        // Committed allowing state loss so that showing still works after the activity has saved
        // its state.
        fragmentManager.beginTransaction().add(this, "add_loading").commitAllowingStateLoss();
    }

    /**
     * Called by the directory chooser; add returns the directory's spinner position, which is then
     * selected.
     */
    void handleDirectorySelected(String directory) {
        int index = mRecentlyUsedDirs.add(directory);
        mDirSpinner.setSelection(index);
    }

    void addLoading(boolean pauseAfterCheck) {
        mErrorPanel.setVisibility(View.GONE);

        // Adding one undoes the shift applied in fillEditors.
        AllowedConnection allowedConnection = AllowedConnection.values()[mConnectionTypeSpinner.getSelectedItemPosition() + 1];
        boolean isPartsDownloadAllowed = mCheckAllowParts.isChecked();

        String link = mUrlText.getText().toString();
        String name = mNameText.getText().toString();
        String dir = getDirectory();
        File outputFile;
        outputFile = new File(dir, name);

        if (TextUtils.isEmpty(link)) {
            setError(6);
        } else if (!validUrl(link)) {
            // a link that has some scheme but still fails to parse
            if (link.matches(".*?://.*")) {
                setError(3);
            } else {
                setError(2);
            }
        } else if (!validProtocol(link)) {
            setError(1);
        } else if (TextUtils.isEmpty(name)) {
            setError(5);
        } else if (name.indexOf('/') >= 0) {
            setError(9);
        } else {
            // The directory and duplicate checks touch the file system and database, so they go to
            // the background method while the progress bar shows.
            mCheckingProgress.setVisibility(View.VISIBLE);
            asyncCheckInputAndAddLoading(link, dir, outputFile, name, allowedConnection, isPartsDownloadAllowed, pauseAfterCheck);
        }
    }

    /**
     * Runs on a background thread; setError and onAddCheckCompleted post back to the UI thread.
     */
    @Background
    void asyncCheckInputAndAddLoading(String link, String dir, File outputFile, 
            String name, AllowedConnection allowedConnection, boolean allowPartsLoading, boolean pauseAfterCheck) {
        // A null directory means automatic placement, so the directory and existing-file checks
        // are skipped.
        if (dir != null) {
            if (TextUtils.isEmpty(dir) || !new File(dir).isDirectory()) {
                setError(7);
                return;
            } else if (outputFile.exists()) {
                setError(8);
                return;
            }
        }

        // A record with the same name also counts as a conflict and gets the same code 8 as an
        // existing file.
        LoadingItem item = mLoadingItemAccess.selectByName(name);

        if (item != null) {
            setError(8);
            return;
        }

        onAddCheckCompleted(link, name, dir, allowedConnection, allowPartsLoading, pauseAfterCheck);
    }

    @UiThread
    void onAddCheckCompleted(String link, String name, String dir, AllowedConnection allowedConnection, boolean allowPartsLoading, boolean pauseAfterCheck) {
        Activity activity = getActivity();
        // The fragment may have been detached while the check ran; in that case nothing is added.
        if (activity != null) {
            ManageItemService.addNewItem(activity, Uri.parse(link), name, dir, allowedConnection, allowPartsLoading,
                    preferredParentPageLink, LDSettings.Common.getPartsCount(activity), preferredCookies, auth, pauseAfterCheck);
                // The hosting activity is told only if it implements DownloadAddedListener.
                if (activity instanceof DownloadAddedListener) {
                    ((DownloadAddedListener) activity).downloadAdded();
                }
            dismissAllowingStateLoss();
        }
    }


    @Click({R.id.button_add_download, R.id.button_start})
    void addLoading(View view) {
        // The start button queues without pausing; the other button passes pauseAfterCheck as
        // true.
        if (view.getId() == R.id.button_start) {
            addLoading(false);
        } else {
            addLoading(true);
        }
    }

    private String getDirectory() {
        // Returns null when autodirs are on and slot 0 is selected; otherwise returns the selected
        // entry's text.
        return LDSettings.Autodirs.isAutodirsEnabled(getActivity()) && (mDirSpinner.getSelectedItemPosition() == 0) ? null : mDirSpinner.getSelectedItem().toString();
    }

    @UiThread
    void setError(int error) {
        // Hides the progress started by a check, stores the code for restoring, and updates the
        // panel.
        mCheckingProgress.setVisibility(View.GONE);
        mError = error;
        mErrorPanel.setError(error);

        // move focus to the editor the error refers to
        switch (error) {
            case 2:
            case 3:
            case 6:
                mUrlText.requestFocus();
                break;
            case 4:
            case 5:
            case 9:
                mNameText.requestFocus();
                break;
        }
    }

    public static boolean validProtocol(String url) {
        int protocolEnd = url.indexOf("://");
        return (protocolEnd >= 0) ? LoaderDroid.isSupportedProtocol(url.substring(0, protocolEnd)) : false;
    }

    /**
     * A link is valid when java.net.URL accepts it, which also rejects schemes it has no handler
     * for.
     */
    private boolean validUrl(String url) {
        boolean valid = false;
        try {
            new URL(url);
            valid = true;
        } catch (Exception e) {
        }
        return valid;
    }

    /**
     * Forwards the chosen directory to the target fragment set by whoever shows it.
     */
    public static class MySelectDirectoryFragment extends SelectDirectoryDialogFragment {
        @Override
        public void handleDirectorySelected(String directory) {
            AddLoadingDialogFragment target = (AddLoadingDialogFragment) getTargetFragment();
            target.handleDirectorySelected(directory);
        }
    }

    /**
     * Implemented by the host activity to learn that a download was queued.
     */
    public static interface DownloadAddedListener {
        void downloadAdded();
    }

    @Override
    public void onErrorButtonClicked(int error, int button) {
        // Clears the shown error before running the repair the button asks for.
        setError(0);
        switch (error) {
        case 2:
            addProtocol();
            break;

        case 3:
            cleanLinkEditor();
            break;

        case 7:
            selectDirectory();
            break;

        // For a name conflict, button 1 deletes the file and record, button 2 points the existing
        // record at the current link, and button 3 opens the existing record.
        case 8:
            if (button == 1) {
                removeFileAndRecord();
            } else if (button == 2) {
                updateLinkByName();
            } else if (button == 3) {
                openByName();
            }
            break;
        }

    }

    private void addProtocol() {
        mUrlText.setText("http://" + mUrlText.getText());
    }

    private void selectDirectory() {
        MySelectDirectoryFragment fragment = new MySelectDirectoryFragment();
        SelectDirectoryDialogFragment.setArgs(fragment, mDirSpinner.getSelectedItem().toString());
        fragment.setTargetFragment(this, 0);
        getFragmentManager().beginTransaction().add(fragment, "select_directory").commitAllowingStateLoss();
    }

    private void cleanLinkEditor() {
        mUrlText.setText(null);
    }

    protected void updateLinkByName() {
        mCheckingProgress.setVisibility(View.VISIBLE);
        final String url = mUrlText.getText().toString();
        // Looks up the existing record by the current name off the UI thread, then changes its
        // link to the URL captured beforehand and closes the dialog.
        new AsyncTask<String, Void, LoadingItem>() {

            @Override
            protected LoadingItem doInBackground(String... params) {
                String name = params[0];
                return mLoadingItemAccess.selectByName(name);
            }

            @Override
            protected void onPostExecute(LoadingItem result) {
                Activity activity = getActivity();
                if ((activity != null) && (result != null)) {
                    ManageItemService.changeLink(activity, result.id, url, -1L, false, preferredCookies, auth);
                    dismissAllowingStateLoss();
                }
            }

        }.execute(mNameText.getText().toString());
    }

    void openByName() {
        mCheckingProgress.setVisibility(View.VISIBLE);
        // Opens the detail screen of the record with the current name and closes the dialog; if no
        // record is found, nothing happens.
        new AsyncTask<String, Void, LoadingItem>() {

            @Override
            protected LoadingItem doInBackground(String... params) {
                String name = params[0];
                return mLoadingItemAccess.selectByName(name);
            }

            @Override
            protected void onPostExecute(LoadingItem result) {
                if (result != null) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        Intent intent = new Intent(activity, LoadingItemActivity.class);
                        intent.setData(LoadingItemAccess.getContentUri(result));
                        activity.startActivity(intent);
                        dismissAllowingStateLoss();
                    }
                }
            }

        }.execute(mNameText.getText().toString());
    }

    /**
     * Deletes the file under the selected directory entry and removes the matching record through
     * ManageItemService, leaving the dialog open so the user can add again.
     */
    protected void removeFileAndRecord() {
        mCheckingProgress.setVisibility(View.VISIBLE);
        final String name = mNameText.getText().toString();
        final String dir = mDirSpinner.getSelectedItem().toString();
        new AsyncTask<Void, Void, LoadingItem>() {
            @Override
            protected LoadingItem doInBackground(Void... params) {
                new File(dir, name).delete();
                return mLoadingItemAccess.selectByName(name);
            }
            @Override
            protected void onPostExecute(LoadingItem result) {
                Activity activity = getActivity();
                if (activity != null) {
                    mCheckingProgress.setVisibility(View.GONE);
                    if (result != null) {
                        ManageItemService.remove(activity, result.id);
                    }
                }
            }
        }.execute();
    }

}
