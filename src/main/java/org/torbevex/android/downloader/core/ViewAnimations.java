/*
 * Animates expand, collapse and visibility changes on views, recording the requested state in each
 * view's tag. The first call on an untagged view only records the state, and for text applies the
 * layout, without animating; later calls animate only when the requested state differs from the
 * stored one, so repeated calls do not restart animations. fadeIn and fadeOut use the tag as a
 * shown flag, set as the animation starts, so a second identical call during it does nothing.
 */
package org.torbevex.android.downloader.core;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewAnimations {

    public static void rotateImage(ImageView icon, boolean expanded) {
        // Expanding turns the icon from 0 to -180 degrees; collapsing turns it back.
        int startAngle = expanded ? 0 : -180;
        int endAngle = expanded ? -180 : 0;

        if(icon.getTag() == null) {
            icon.setTag(expanded);
        } else if (expanded != (Boolean)icon.getTag()) {
            icon.setTag(expanded);

            // Pivots on the icon's centre in pixels; fill after keeps the final angle once the
            // animation ends.
            RotateAnimation animation = new RotateAnimation(startAngle, endAngle, icon.getWidth() / 2, icon.getHeight() / 2);
            animation.setDuration(icon.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));
            animation.setFillAfter(true);
            animation.setFillBefore(true);

            icon.startAnimation(animation);
        }

    }

    public static void animateTextToggle(final TextView text, final boolean expanded) {
        if (text.getTag() == null) {
            // Untagged view: the layout is applied at once with no animation.
            text.setSingleLine(!expanded);
            text.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            text.setTag(expanded);
        }
        else if (expanded != (Boolean)text.getTag()) {
            text.setTag(expanded);
            Animation fadeOut = AnimationUtils.loadAnimation(text.getContext(), android.R.anim.fade_out);
            Animation fadeIn = AnimationUtils.loadAnimation(text.getContext(), android.R.anim.fade_in);

            fadeOut.setDuration(text.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));
            fadeIn.setDuration(text.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));

            // Line mode switches only when the fade-out ends, through the listener, which then
            // fades the text back in.
            fadeOut.setAnimationListener(new TextAnimationListener(text, expanded, fadeIn));
            text.startAnimation(fadeOut);
        }
    }

    public static void fadeIn(View view) {
        if (!isShown(view)) {
            // Tag is set before the animation so isShown reports the target state at once.
            view.setTag(true);
            view.setVisibility(View.VISIBLE);

            Animation animFadeIn = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
            // Twice the platform's short animation time.
            animFadeIn.setDuration(view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime) * 2);
            animFadeIn.setFillBefore(true);
            view.startAnimation(animFadeIn);
        }
    }

    public static void fadeOut(View view, int visibility) {
        if (isShown(view)) {
            view.setTag(false);

            Animation animFadeOut = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_out);
            animFadeOut.setDuration(view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime) * 2);
            // The listener gets the view and the requested visibility to use once the fade ends.
            animFadeOut.setAnimationListener(new FadeOutListener(view, visibility));
            view.startAnimation(animFadeOut);
        }
    }

    public static void hide(View view) {
        fadeOut(view, View.INVISIBLE);
    }

    private static boolean isShown(View view) {
        // Without a tag the real visibility decides; otherwise the last fade request decides, even
        // mid-animation.
        if (view.getTag() == null) {
            return view.getVisibility() == View.VISIBLE;
        }
        else {
            return (boolean)(Boolean)view.getTag();
        }
    }

}
