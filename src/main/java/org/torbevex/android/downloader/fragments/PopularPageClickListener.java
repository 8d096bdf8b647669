/*
 * Opens the page whose URL the clicked tile carries as its view tag, which PopularPagesAdapter
 * sets while binding. Nothing happens if the activity does not implement StringCallback or the tag
 * is empty.
 */
package org.torbevex.android.downloader.fragments;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

class PopularPageClickListener implements View.OnClickListener {
    final StartPageFragment owner;

    PopularPageClickListener(StartPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        final FragmentActivity activity = owner.getActivity();

        if (activity instanceof StringCallback) {
            final String url = (String) v.getTag();

            if (!TextUtils.isEmpty(url)) {
                ((StringCallback) activity).openUrl(url);
            }
        }
    }

}
