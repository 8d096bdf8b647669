package org.torbevex.android.downloader.views;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Fades a view in or out. visibility holds the last requested visibility; on hide it reaches the
 * view only when the fade-out ends.
 */
public class FadingView {
    final View view;
    int visibility;
    private final Animation showAnimation;
    private final Animation hideAnimation;

    public FadingView(View view) {
        this.view = view;
        this.visibility = view.getVisibility();

        showAnimation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
        hideAnimation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_out);
        // Reads visibility when the fade ends, so the latest request made during the fade is what
        // gets applied.
        hideAnimation.setAnimationListener(new VisibilityAnimationListener(this));
    }

    public void setVisibilityAnimated(int visibility) {
        if (this.visibility != visibility) {
            this.visibility = visibility;

            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                // Cancels a running fade so this one starts cleanly.
                view.clearAnimation();
                view.startAnimation(hideAnimation);
            } else {
                view.clearAnimation();
                // The view must be visible before the fade-in starts, or the animation would not
                // be seen.
                view.setVisibility(visibility);
                view.startAnimation(showAnimation);
            }
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
