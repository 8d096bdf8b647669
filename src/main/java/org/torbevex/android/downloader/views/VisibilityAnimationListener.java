/*
 * When a FadingView's animation ends, applies the owner's stored visibility to its view, so the
 * change takes effect only once the animation finishes.
 */
package org.torbevex.android.downloader.views;

import android.view.animation.Animation;

import org.torbevex.android.commons.animation.AnimationListenerAdapter;

class VisibilityAnimationListener extends AnimationListenerAdapter {
    private final FadingView owner;

    VisibilityAnimationListener(FadingView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.view.setVisibility(owner.visibility);
    }
}
