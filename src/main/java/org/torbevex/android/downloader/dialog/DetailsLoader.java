/*
 * Applies name-detection results to the owning AddLinkDialog while its URL field still holds the
 * link they were fetched for. It feeds the server, link and URL name candidates into the name
 * adapter and shows the reported size as the usage bar's secondary value. It then stores the
 * LinkDetails as the URL field's tag, which submitForm later reads to choose its checks.
 */
package org.torbevex.android.downloader.dialog;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.services.NameDetectorClient;
import org.torbevex.android.downloader.services.NameDetectorService;

class DetailsLoader extends NameDetectorClient {
    final AddLinkDialog owner;

    DetailsLoader(AddLinkDialog dialog, Context context) {
        super(context);
        this.owner = dialog;
    }

    @Override // org.torbevex.android.downloader.services.NameDetectorClient
    protected void onLinkDetails(NameDetectorService.LinkDetails details) {
        // ignore results for a URL that is no longer in the field
        if (this.owner.getActivity() != null && details.link.equals(this.owner.urlEdit.getText().toString())) {
            this.owner.suggestionsProgress.setVisibility(View.GONE);
            this.owner.nameAdapter.setServerName(details.serverName);
            this.owner.nameAdapter.setLinkName(details.linkName);
            this.owner.nameAdapter.setUrlName(details.urlName);
            this.owner.nameAdapter.refresh();
            this.owner.usageBar.setSecondaryValue(details.size);
            this.owner.nameSpinner.startAnimation(AnimationUtils.loadAnimation(this.owner.getActivity(), R.anim.bounce));
            // Set last, after the spinner is updated. fetchLinkDetails clears this tag on every
            // edit, so a stored tag matches the text it was fetched for.
            this.owner.urlEdit.setTag(R.id.tag_url_details, details);
        }
    }
}
