/*
 * Reacts to a link intercepted by the browser fragment by opening the add-loading dialog,
 * prefilled with the link, its parent page, cookies and credentials.
 */
package org.torbevex.android.downloader.strategies;

import android.support.v4.app.FragmentActivity;

import org.torbevex.android.downloader.dialogs.AddLoadingDialogFragment_;
import org.torbevex.android.downloader.fragments.BrowserFragment;

public class AddNewLoadingOnNewLinkStrategy implements BrowserFragment.InterceptLinksStrategy {
    private FragmentActivity mActivity;

    public AddNewLoadingOnNewLinkStrategy(FragmentActivity ctx) {
        mActivity = ctx;
    }

    @Override
    public void handleLinkIntercepted(String link, String mimeType, long contentLength, String parentPageLink, String cookies, String[] auth) {
        // Skips the dialog when the activity is finishing, so no fragment is shown on a closing
        // screen.
        if (!mActivity.isFinishing()) {
            AddLoadingDialogFragment_.builder()
                .preferredLink(link)
                .preferredParentPageLink(parentPageLink)
                .preferredCookies(cookies)
                .auth(auth)
            .build().show(mActivity.getSupportFragmentManager());
        }
    }
}
