/*
 * Icon operations FastActionPanel relies on, so implementations chosen by AnimatorFactory can
 * prepare, scale and fade icons.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.view.animation.Animation;
import android.widget.ImageView;

interface ViewAnimator {

    void prepareIcon(ImageView icon);

    void setIconScale(ImageView icon, float scale);

    void setIconAlpha(ImageView icon, int newAlpha);

    void runAnimation(Animation animation);

}
