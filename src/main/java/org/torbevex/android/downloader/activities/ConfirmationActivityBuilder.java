package org.torbevex.android.downloader.activities;

import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.Fragment;

import org.a.b.a.a_2;

/**
 * Builds the launch intent for ConfirmationActivity_ from either a Context or a support Fragment.
 */
public class ConfirmationActivityBuilder extends a_2 {

    private Fragment fragment;


    public ConfirmationActivityBuilder(Context context) {
        super(context, ConfirmationActivity_.class);
    }

    /**
     * Keeps the fragment so that a request-code launch is routed through it rather than through
     * the superclass.
     */
    public ConfirmationActivityBuilder(Fragment fragment) {
        super(fragment.r(), ConfirmationActivity_.class);
        this.fragment = fragment;
    }


    @Override
    public void a(int requestCode) {
        // Without a fragment, the superclass handles the request code.
        if (fragment != null) {
            fragment.a(b, requestCode);
        } else {
            super.a(requestCode);
        }
    }


    public ConfirmationActivityBuilder setOperationText(int operationText) {
        // This key string is the same as the ConfirmationActivity field name, so rename both
        // together.
        return (ConfirmationActivityBuilder) super.a("operationText", operationText);
    }

    public ConfirmationActivityBuilder setConfirmationPreferenceKey(String confirmationPreferenceKey) {
        return (ConfirmationActivityBuilder) super.a("confirmationPreferenceKey", confirmationPreferenceKey);
    }

    public ConfirmationActivityBuilder setPositiveIntent(PendingIntent positiveIntent) {
        return (ConfirmationActivityBuilder) super.a("positiveIntent", positiveIntent);
    }
}
