/*
 * Selects the preference found by findPreferenceIndex in the preferences activity; a negative
 * index leaves the selection unchanged.
 */
package org.torbevex.android.downloader.activities;

class ScrollToSelectionRunnable implements Runnable {

    final LoaderDroidPreferencesActivity preferencesActivity;

    ScrollToSelectionRunnable(LoaderDroidPreferencesActivity preferencesActivity) {
        this.preferencesActivity = preferencesActivity;
    }

    @Override
    public void run() {
        int position = preferencesActivity.findPreferenceIndex();
        if (position >= 0) {
            preferencesActivity.setSelection(position);
        }
    }
}
