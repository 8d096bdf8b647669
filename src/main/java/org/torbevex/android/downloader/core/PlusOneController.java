/*
 * Abstract controller for a plus-one button whose instances come from create(), which returns
 * PlusOneControllerImpl; setupPlusOne binds the view with id plus_one_button inside a given view
 * through bindButton.
 */
package org.torbevex.android.downloader.core;

import android.content.Context;
import android.view.View;

import org.torbevex.android.downloader.R;

public abstract class PlusOneController {

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    PlusOneController() {
    }

    public static PlusOneController create() {
        return new PlusOneControllerImpl();
    }

    public void setupPlusOne(View view) {
        bindButton(view, R.id.plus_one_button);
    }

    public abstract void initialize(Context context);

    public abstract void reset();

    public abstract void bindButton(View view, int btn_id);

    public abstract void onPause();

    public abstract void onResume();

}
