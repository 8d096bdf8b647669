/*
 * Completes a text toggle after its fade-out: it switches the view between single and multiple
 * lines, keeps middle ellipsizing, then starts the fade-in, so the layout change happens while the
 * text is faded out.
 */
package org.torbevex.android.downloader.core;

import android.text.TextUtils;
import android.view.animation.Animation;
import android.widget.TextView;

final class TextAnimationListener implements Animation.AnimationListener {
        final TextView view;
        final boolean expanded;
        final Animation fadeInAnimation;

        TextAnimationListener(TextView view, boolean expanded, Animation fadeInAnimation) {
            this.view = view;
            this.expanded = expanded;
            this.fadeInAnimation = fadeInAnimation;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Single line when collapsed, multiple lines when expanded.
            view.setSingleLine(!expanded);
            view.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            view.startAnimation(fadeInAnimation);
        }
    }
