/*
 * Builds the intent that opens ReplaceLinkUsingExtActivity_, with extra keys spelled like the
 * @Extra fields of ReplaceLinkActivityBase. When built from a fragment, the result goes to that
 * fragment; from an activity context, it goes to that activity.
 */
package org.torbevex.android.downloader.activities;

import android.content.Context;
import android.support.v4.app.Fragment;

public class ReplaceLinkIntentBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<ReplaceLinkIntentBuilder> {

    private Fragment fragment;

    public ReplaceLinkIntentBuilder(Context context) {
        super(context, ReplaceLinkUsingExtActivity_.class);
    }

    public ReplaceLinkIntentBuilder(Fragment fragment) {
        super(fragment.getActivity(), ReplaceLinkUsingExtActivity_.class);
        this.fragment = fragment;
    }

    @Override
    public void startForResult(int rquestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, rquestCode);
        } else if (context instanceof android.app.Activity) {
            ((android.app.Activity) context).startActivityForResult(intent, rquestCode);
        } else {
            context.startActivity(intent);
        }
    }

    public ReplaceLinkIntentBuilder withContentLength(long contentLength) {
        return super.extra("itemContentLength", contentLength);
    }

    public ReplaceLinkIntentBuilder withMimeType(String mimeType) {
        return super.extra("itemMimeType", mimeType);
    }

    public ReplaceLinkIntentBuilder withItemId(long id) {
        return super.extra("itemId", id);
    }

    public ReplaceLinkIntentBuilder withOriginalLink(String originalLink) {
        return super.extra("originalLink", originalLink);
    }

}
