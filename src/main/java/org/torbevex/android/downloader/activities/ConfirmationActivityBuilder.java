/*
 * Builds the intent that starts ConfirmationActivity_ and fills the three extras it reads. Each
 * extra key must equal the name of the matching @Extra field, because that is how the injected
 * fields find their values. Starting from a fragment sends the result back to that fragment.
 */
package org.torbevex.android.downloader.activities;

import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class ConfirmationActivityBuilder extends ActivityIntentBuilder<ConfirmationActivityBuilder> {

    private Fragment fragment;


    public ConfirmationActivityBuilder(Context context) {
        super(context, ConfirmationActivity_.class);
    }

    public ConfirmationActivityBuilder(Fragment fragment) {
        // The fragment must already be attached, because its activity supplies the context.
        super(fragment.getActivity(), ConfirmationActivity_.class);
        this.fragment = fragment;
    }


    /**
     * The fragment comes first so its onActivityResult receives the result.
     */
    @Override
    public void startForResult(int requestCode) {
        // Without a fragment, the activity context handles the request code.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (context instanceof android.app.Activity) {
            ((android.app.Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // A non-activity context cannot receive a result, so the request code is dropped and
            // the activity is simply started.
            context.startActivity(intent);
        }
    }


    public ConfirmationActivityBuilder setOperationText(int operationText) {
        // The key "operationText" matches the field name in ConfirmationActivity; renaming either
        // one breaks the injection.
        return super.extra("operationText", operationText);
    }

    public ConfirmationActivityBuilder setConfirmationPreferenceKey(String confirmationPreferenceKey) {
        return super.extra("confirmationPreferenceKey", confirmationPreferenceKey);
    }

    public ConfirmationActivityBuilder setPositiveIntent(PendingIntent positiveIntent) {
        return super.extra("positiveIntent", positiveIntent);
    }
}
