package org.torbevex.android.downloader.dialog;

public class FolderSelectionDialog extends DirectoryPickerFragment {
    @Override // org.torbevex.android.downloader.dialog.DirectoryPickerFragment
    public void onDirectoryChosen(String path) {
        // The result goes to the AddLinkDialog from getTargetFragment(). Any other type throws ClassCastException.
        AddLinkDialog dialog = (AddLinkDialog) getTargetFragment();
        dialog.selectDirectory(path);
    }
}
