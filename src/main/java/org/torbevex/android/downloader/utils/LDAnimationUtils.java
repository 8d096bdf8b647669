/*
 * Animates simple two-state changes of views: an arrow rotation, a text view switching between one
 * line and full text, and fading a view in and out. Each method stores the last requested state as
 * a Boolean in the view's tag and compares against it, so a repeated request does nothing and a
 * reversed one animates. Views passed here must not use their tag for anything else, because it is
 * cast to Boolean.
 */
package org.torbevex.android.downloader.utils;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class LDAnimationUtils {

	/**
	 * The arrow turns 180 degrees about its centre: up goes from 0 to -180, down from -180 to 0.
	 */
	public static void rotateAnimated(ImageView image, boolean up) {
		int from = up ? 0 : -180;
		int to = up ? -180 : 0;
		// The first call only records the state and does not animate.
		if (null == image.getTag()) {
			image.setTag(up);
			return;
		} else if ((Boolean) image.getTag() == up) {
			// No need to rotate
			return;
		} else {
			image.setTag(up);
		}

		RotateAnimation anim = new RotateAnimation(from, to, image.getWidth() / 2, image.getHeight() / 2);
		anim.setDuration(image.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));
		// Fill-after keeps the rotated pose once the animation ends; the view itself is never
		// rotated.
		anim.setFillAfter(true);
		anim.setFillBefore(true);
		image.startAnimation(anim);
	}

	public static void expandTextAnimated(final TextView textView, final boolean expand) {
		// The first call applies the line mode at once, without fading.
		if (null == textView.getTag()) {
			textView.setSingleLine(!expand);
			textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			textView.setTag(expand);
			return;
		} else if ((Boolean) textView.getTag() == expand) {
			// No need to animate
			return;
		} else {
			textView.setTag(expand);
		}
		final Animation showAnim = AnimationUtils.loadAnimation(textView.getContext(), android.R.anim.fade_in);
		Animation hideAnim = AnimationUtils
				.loadAnimation(textView.getContext(), android.R.anim.fade_out);
		hideAnim.setDuration(textView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));
		showAnim.setDuration(textView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));
		hideAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Empty
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// Empty
			}

			// The line mode changes only once the fade-out has finished, so the layout jump is
			// hidden, and the fade-in then shows the new text.
			@Override
			public void onAnimationEnd(Animation animation) {
				textView.setSingleLine(!expand);
				textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
				textView.startAnimation(showAnim);
			}
		});
		textView.startAnimation(hideAnim);
	}

	public static void showAnimated(final View view) {
		if (getViewVisibilityState(view))
			return;
		// The tag is set before the animation runs, so a second call made mid-fade sees the new
		// state and returns.
		view.setTag(true);
		view.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
		animation.setDuration(view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime) * 2);
		animation.setFillBefore(true);
		view.startAnimation(animation);
	}

	public static void hideAnimated(final View view) {
		if (!getViewVisibilityState(view))
			return;
		view.setTag(false);
		Animation animation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_out);
		animation.setDuration(view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime) * 2);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Empty
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// Empty
			}

			// INVISIBLE, not GONE, is set after the fade so the view keeps its layout space.
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.INVISIBLE);
			}
		});
		view.startAnimation(animation);
	}

	/**
	 * Uses the tagged state when present, otherwise falls back to the view's actual visibility.
	 */
	private static boolean getViewVisibilityState(View view) {
		return view.getTag() == null ? view.getVisibility() == View.VISIBLE : (Boolean) view.getTag();
	}
}
