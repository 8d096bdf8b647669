package org.torbevex.android.downloader.activities;

import android.content.Context;
import android.support.v4.app.Fragment;

public class ReplaceLinkIntentBuilder extends org.a.b.a.a_2 {

    private Fragment fragment;

    public ReplaceLinkIntentBuilder(Context context) {
        super(context, ReplaceLinkUsingExtActivity_.class);
    }

    public ReplaceLinkIntentBuilder(Fragment fragment) {
        super(fragment.r(), ReplaceLinkUsingExtActivity_.class);
        this.fragment = fragment;
    }

    @Override
    public void a(int rquestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(b, rquestCode);
        } else {
            super.a(rquestCode);
        }
    }

    public ReplaceLinkIntentBuilder withContentLength(long contentLength) {
        return (ReplaceLinkIntentBuilder) super.a("itemContentLength", contentLength);
    }

    public ReplaceLinkIntentBuilder withMimeType(String mimeType) {
        return (ReplaceLinkIntentBuilder) super.a("itemMimeType", mimeType);
    }

    public ReplaceLinkIntentBuilder withItemId(long id) {
        return (ReplaceLinkIntentBuilder) super.a("itemId", id);
    }

    public ReplaceLinkIntentBuilder withOriginalLink(String originalLink) {
        return (ReplaceLinkIntentBuilder) super.a("originalLink", originalLink);
    }

}
