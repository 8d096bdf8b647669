package org.torbevex.android.commons.animation;

import android.view.animation.Animation;

/**
 * Animation listener whose callbacks do nothing; subclasses override only what they need.
 */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
