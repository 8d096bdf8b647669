/*
 * Declares the image operations whose behaviour differs by platform level: matrix scale type, icon
 * alpha, centred rescaling and animation cancelling. CompatibilitySupportFactory picks the
 * implementation.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.view.animation.Animation;
import android.widget.ImageView;

interface CompatibilitySupport {

	void setMatrixScale(ImageView imageView);

	void setImageAlpha(ImageView imageView, int shiftAlpha);

	void rescaleImageMatrix(ImageView closest, float actionLogoShiftScale);

	void cancelAnimation(Animation slideAnimation);

}
