/*
 * Waits for a fade-out to finish and only then sets the view to the visibility given at
 * construction, so the view stays drawn while it fades.
 */
package org.torbevex.android.downloader.core;

import android.view.View;
import android.view.animation.Animation;

import org.torbevex.android.commons.animation.AnimationListenerAdapter;

/**
 * Applies the final visibility once a fade-out ends.
 */
class FadeOutListener extends AnimationListenerAdapter {

    private final View view;
    private final int visibility;

    FadeOutListener(View view, int visibility) {
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(visibility);
    }
}
