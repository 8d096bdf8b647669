package org.torbevex.android.downloader.activities;

import android.os.Bundle;
import android.text.TextUtils;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.DownloadStatus;
import org.torbevex.android.downloader.fragments.ItemFullInfoFragment;
import org.torbevex.android.downloader.views.Finishable;

/**
 * Item details screen: hosts ItemFullInfoFragment for the item Uri in the intent data. The title
 * follows the item's name, and the screen closes once the item is gone.
 */
public class LoadingItemActivity extends ThemeAwareActivity implements DownloadChoiceListener, Finishable {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_item_info);
        ItemFullInfoFragment fragment = (ItemFullInfoFragment) getSupportFragmentManager()
                .findFragmentById(R.id.full_item_info);
        fragment.setItemUri(getIntent().getData(), true);
    }

    /**
     * An empty name with CANCELLED means the item no longer exists.
     */
    @Override
    public void onLinkResolved(String link, DownloadStatus downloadStatus) {
        if (TextUtils.isEmpty(link) && downloadStatus == DownloadStatus.CANCELLED) {
            finish();
        } else {
            setTitle(link);
        }
    }
}
