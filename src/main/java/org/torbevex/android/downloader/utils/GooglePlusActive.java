/*
 * Shows a +1 button when the Google+ app check succeeds and ties a Plus client to the host's
 * lifecycle. onCreate decides whether a client exists, and onViewCreated inflates the button from
 * a stub and hides it when there is no client. onStart and onStop connect and disconnect the
 * client, and onResume initializes the button with the app's store page. onCreate must run before
 * onViewCreated, and onViewCreated before onResume, because each later step reads what the earlier
 * one set.
 */
package org.torbevex.android.downloader.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.GooglePlusUtil;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusOneButton;

import org.torbevex.android.downloader.R;

class GooglePlusActive extends GooglePlusCompat 
        implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {
    private PlusOneButton mPlusOneButton;
    private PlusClient mPlusClient;

    @Override
    public void onCreate(Context ctx) {
        if (GooglePlusUtil.checkGooglePlusApp(ctx) == ConnectionResult.SUCCESS) {
            // clearScopes() builds the client without requesting any scopes.
            mPlusClient = new PlusClient.Builder(ctx, this, this).clearScopes().build();
        }
    }

    @Override
    public void onViewCreated(View view, int buttonId) {
        ViewStub stub = (ViewStub)view.findViewById(buttonId);
        stub.setLayoutResource(R.layout.i_plus_one_button);
        stub.setVisibility(View.VISIBLE);
        mPlusOneButton = (PlusOneButton)view.findViewById(R.id.google_plus_one_button);
        if (mPlusClient == null) {
            mPlusOneButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        if (mPlusClient != null) {
            mPlusClient.connect();
        }
    }

    @Override
    public void onStop() {
        if (mPlusClient != null) {
            mPlusClient.disconnect();
        }
    }

    @Override
    public void onResume() {
        if (mPlusClient != null) {
            // The final argument is the activity request code passed to the button.
            mPlusOneButton.initialize(mPlusClient,
                    "https://play.google.com/store/apps/details?id=org.torbevex.android.downloader", 0);
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }
}
