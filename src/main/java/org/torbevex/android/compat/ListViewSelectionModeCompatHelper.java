/*
 * Callback base that turns a ListView into a multiple-choice selection while an action mode runs.
 * startSelection checks the tapped row and starts the mode through the activity's action bar
 * helper. Ending the mode clears the choices and returns the list to single choice. Subclasses
 * supply menu creation and item handling.
 */
package org.torbevex.android.compat;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

public abstract class ListViewSelectionModeCompatHelper implements CompatActionModeCallback {
    private CompatActivity mActivity;
    private ListView mListView;
    
    public ListViewSelectionModeCompatHelper(CompatActivity activity, ListView listView) {
        mActivity = activity;
        mListView = listView;
    }
    
    public void startSelection(int position) {
        // The mode must be set before setItemChecked, because a list in no-choice mode ignores
        // checks.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setItemChecked(position, true);
        mActivity.getActionBarHelper().startActionMode(this);
    }
    
    /**
     * Called when the mode is destroyed; it resets the list to single choice, not to no choice.
     */
    void stopSelection() {
        mListView.clearChoices();
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }
    
    public long[] getCheckedItemIds() {
        long[] ls;
        // getCheckedItemIds is looked up reflectively; falls back to the older getCheckItemIds
        try {
            ls = (long[])mListView.getClass().getMethod("getCheckedItemIds").invoke(mListView);
        } catch (Exception e) {
            ls = mListView.getCheckItemIds();
        }
        return ls;
    }

    /**
     * Returns false to report that nothing changed; the emulated helper ignores this value.
     */
    public boolean onPrepareActionMode(CompatActionMode mode, Menu menu) {
        return false;
    }

    public void onDestroyActionMode(CompatActionMode mode) {
        stopSelection();
    }
    
    /* (non-Javadoc)
     * @see org.torbevex.android.compat.CompatActionModeCallback#onCreateActionMode(org.torbevex.android.compat.CompatActionMode, android.view.Menu)
     */
    public abstract boolean onCreateActionMode(CompatActionMode mode, Menu menu);

    public abstract boolean onActionItemClicked(CompatActionMode mode, MenuItem item);
}
