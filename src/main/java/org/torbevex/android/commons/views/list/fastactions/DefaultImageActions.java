/*
 * Icon operations for list fast actions: animations are cancelled at once, alpha is set on the
 * view, and scaling goes through the image matrix, centred in the padded content area.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.widget.ImageView;

public class DefaultImageActions implements ViewAnimator {

  @Override
  public void runAnimation(Animation animation) {
    animation.cancel();
  }

  /**
   * ImageView applies the matrix set in setIconScale only under the MATRIX scale type.
   */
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

    Matrix m = iconView.getImageMatrix();
    m.reset();
    m.setScale(newScale, newScale);
    // The offsets centre the scaled drawable and round to whole pixels. With content 100 px wide,
    // a 40 px drawable and scale 1.5, (100 - 60) * 0.5 + 0.5 = 20.5, which becomes 20.
    m.postTranslate(
            (int) ((((float) fullWidth - width * newScale) * 0.5F) + 0.5f),
            (int) ((((float) fullHeight - height * newScale) * 0.5F) + 0.5f));
    iconView.setImageMatrix(m);
  }

}
