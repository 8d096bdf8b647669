/*
 * Wraps a Context as a LoadingItemAccess. getInstance_ builds a new wrapper on each call, and
 * rebind swaps the held context. findViewById casts the held context to Activity, so it throws
 * ClassCastException when the context is not an Activity.
 */
package org.torbevex.android.downloader.data;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class LoadingItemAccess_
    extends LoadingItemAccess
{

    private Context context_;

    private LoadingItemAccess_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if ((context_ instanceof Activity)) {
            ;
        }
    }

    public View findViewById(int id) {
        Activity activity_ = (Activity)context_;
        return activity_.findViewById(id);
    }

    private void init_() {
        if ((context_ instanceof Activity)) {
            Activity activity_ = (Activity)context_;
        }
    }

    public static LoadingItemAccess_ getInstance_(Context context) {
        return new LoadingItemAccess_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
