/*
 * Forwards each spinner selection to TipsAndTricksActivity.selectTip with the selected position; a
 * cleared selection is ignored.
 */
package org.torbevex.android.downloader.activities;

import android.view.View;
import android.widget.AdapterView;

class TipsSpinnerListener implements AdapterView.OnItemSelectedListener {
    
    final TipsAndTricksActivity activity;

    TipsSpinnerListener(TipsAndTricksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.activity.selectTip(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    
}
