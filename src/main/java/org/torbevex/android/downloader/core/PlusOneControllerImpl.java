package org.torbevex.android.downloader.core;

import android.content.Context;
import android.view.View;

/**
 * The Google +1 service no longer exists, so the button is hidden and the lifecycle calls do
 * nothing.
 */
class PlusOneControllerImpl extends PlusOneController {

    @Override
    public void initialize(Context context) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void bindButton(View view, int btn_id) {
        View button = view.findViewById(btn_id);
        if (button != null) {
            button.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
