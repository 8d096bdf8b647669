package org.torbevex.android.downloader.core;

import android.view.View;
import android.view.animation.Animation;

/**
 * Applies the final visibility once a fade-out ends.
 */
class FadeOutListener implements Animation.AnimationListener {

    private final View view;
    private final int visibility;

    FadeOutListener(View view, int visibility) {
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(visibility);
    }
}
