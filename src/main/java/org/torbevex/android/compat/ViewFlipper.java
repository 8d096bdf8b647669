package org.torbevex.android.compat;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform ViewFlipper under the app's own name, so layouts can name this class for
 * progress_flipper.
 */
public class ViewFlipper extends android.widget.ViewFlipper {

    public ViewFlipper(Context context) {
        super(context);
    }

    public ViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
