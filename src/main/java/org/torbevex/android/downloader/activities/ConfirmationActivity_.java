/*
 * Fills ConfirmationActivity's fields from the launch intent's extras before its onCreate runs,
 * and again whenever setIntent replaces the intent. The static intent methods return builders for
 * a Context or a support Fragment.
 */
package org.torbevex.android.downloader.activities;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The confirmation screen as the manifest declares it: injects the extras before
 * ConfirmationActivity.onCreate.
 */
public final class ConfirmationActivity_ extends ConfirmationActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate so that the base class reads the injected values.
        injectExtras_();
        super.onCreate(savedInstanceState);
    }

    public static ConfirmationActivityBuilder intent(Context context) {
        return new ConfirmationActivityBuilder(context);
    }

    public static ConfirmationActivityBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new ConfirmationActivityBuilder(supportFragment);
    }

    /**
     * Keys are the field names, as ConfirmationActivityBuilder writes them.
     */
    private void injectExtras_() {
        Bundle extras = getIntent().getExtras();
        // With no extras, or with a key absent, the fields keep their current values.
        if (extras != null) {
            if (extras.containsKey("operationText")) {
                operationText = extras.getInt("operationText");
            }
            if (extras.containsKey("confirmationPreferenceKey")) {
                confirmationPreferenceKey = extras.getString("confirmationPreferenceKey");
            }
            if (extras.containsKey("positiveIntent")) {
                // The getParcelable result is cast; another Parcelable type under this key raises
                // ClassCastException.
                positiveIntent = (PendingIntent) extras.getParcelable("positiveIntent");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Later intents inject again; keys they lack leave the earlier values.
        super.setIntent(newIntent);
        injectExtras_();
    }
}
