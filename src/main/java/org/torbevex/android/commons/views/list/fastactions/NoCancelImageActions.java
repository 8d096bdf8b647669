/*
 * Icon operations that match the default ones, except that runAnimation leaves the animation
 * untouched and setIconScale hands the view a newly built matrix.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.widget.ImageView;

public class NoCancelImageActions implements ViewAnimator {

  /**
   * Does nothing, so a running animation keeps running instead of being cancelled.
   */
  @Override
  public void runAnimation(Animation animation) {

  }

  @Override
  public void prepareIcon(ImageView iconView) {
    iconView.setScaleType(ImageView.ScaleType.MATRIX);
  }

  @Override
  public void setIconAlpha(ImageView iconView, int newAlpha) {
    iconView.setAlpha(newAlpha);
  }

  @Override
  public void setIconScale(ImageView iconView, float newScale) {
    int width = iconView.getDrawable().getIntrinsicWidth();
    int height = iconView.getDrawable().getIntrinsicHeight();
    int fullWidth = iconView.getWidth() - iconView.getPaddingLeft() - iconView.getPaddingRight();
    int fullHeight = iconView.getHeight() - iconView.getPaddingTop() - iconView.getPaddingBottom();

    // Building a new Matrix on each call means the object returned by the view's getImageMatrix is
    // never edited in place.
    Matrix m = new Matrix();
    m.reset();
    m.setScale(newScale, newScale);
    m.postTranslate(
            (int) (((((float) fullWidth - width * newScale)) * 0.5F) + 0.5f),
            (int) (((((float) fullHeight - height * newScale)) * 0.5F) + 0.5f));
    iconView.setImageMatrix(m);
  }

}
