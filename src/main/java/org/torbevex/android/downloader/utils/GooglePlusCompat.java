/*
 * Declares lifecycle hooks for the +1 button, with a factory that picks the working implementation
 * on Gingerbread and later and a stub below it.
 */
package org.torbevex.android.downloader.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;

import org.torbevex.android.downloader.R;

public abstract class GooglePlusCompat {

    public abstract void onCreate(Context ctx);
    public abstract void onViewCreated(View fragmentView, int stubId);
    public abstract void onStart();
    public abstract void onStop();
    public abstract void onResume();

    /**
     * Uses the default stub id, for layouts that place the stub at that id.
     */
    public void onViewCreated(View fragmentView) {
        onViewCreated(fragmentView, R.id.plus_one_button);
    }

    public static GooglePlusCompat newInstance() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD 
                ? new GooglePlusActive() : new GooglePlusStub();
    }

    GooglePlusCompat() {
        // Instances are obtained through newInstance()
    }

}
