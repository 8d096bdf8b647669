/*
 * Keeps the default icon behaviour but applies icon transparency through ImageView.setImageAlpha
 * rather than the view's setAlpha.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.widget.ImageView;

public class AlphaImageActions extends DefaultImageActions {

  @Override
  public void setIconAlpha(ImageView iconView, int newAlpha) {
    iconView.setImageAlpha(newAlpha);
  }

}
