/*
 * Fades a wrapped view in or out when its requested visibility changes, tracking the last
 * requested value in its own field instead of reading it back from the view. Hiding only starts
 * the fade-out, and the listener applies the stored visibility when that fade ends. Showing sets
 * the visibility first so that the fade-in can be seen.
 */
package org.torbevex.android.downloader.views;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import org.torbevex.android.commons.animation.AnimationListenerAdapter;

public class AnimatedHideViewHelper {
  private View mView;
  /**
   * Last requested visibility, seeded from the view so that a first call with the current state
   * does nothing.
   */
  private int mVisibility;
  private Animation mShowAnimation;
  private Animation mHideAnimation;
  
  public AnimatedHideViewHelper(View view) {
    mView = view;
    mVisibility = view.getVisibility();
    
    mShowAnimation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
    mHideAnimation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_out);
    mHideAnimation.setAnimationListener(new AnimationListenerAdapter() {
      @Override
      public void onAnimationEnd(Animation animation) {
        // Reads the field when the fade ends, so it applies whatever value is stored then, not the
        // one stored when the fade began.
        mView.setVisibility(mVisibility);
      }
    });
  }
  
  public void setVisibility(int visibility) {
    // Repeated calls with the same value are ignored, so a running fade is not restarted.
    if (mVisibility != visibility) {
      mVisibility = visibility;
      
      if (visibility == View.GONE || visibility == View.INVISIBLE) {
        // Cancels any running fade before the new one starts.
        mView.clearAnimation();
        mView.startAnimation(mHideAnimation);
      } else {
        mView.clearAnimation();
        mView.setVisibility(visibility);
        mView.startAnimation(mShowAnimation);
      }
      
    }
  }
  
  public void setOnClickListener(View.OnClickListener listener) {
    mView.setOnClickListener(listener);
  }
}
