package org.torbevex.android.downloader.views;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Ad banner slot of the list and browser screens (id ads_banner), shown to non-pro users only.
 * The ad view is created on the first loadAd; pause, resume and destroy follow the host's
 * lifecycle.
 */
public class LDBanner extends FrameLayout {

    private AdView adView;

    public LDBanner(Context context) {
        super(context);
    }

    public LDBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(FragmentManager fragmentManager) {
        if (adView == null) {
            adView = new AdView(getContext());
            addView(adView);
        }
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
            removeView(adView);
            adView = null;
        }
    }
}
