/*
 * Picks the icon animation strategy by platform level: NoCancelImageActions before Froyo,
 * AlphaImageActions from Jelly Bean on, and DefaultImageActions in between. Each FastActionPanel
 * gets its own new instance.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.os.Build;

public class AnimatorFactory {

    public static ViewAnimator createAnimator() {
        ViewAnimator animator;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            animator = new NoCancelImageActions();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                animator = new AlphaImageActions();
            } else {
                animator = new DefaultImageActions();
            }
        }
        return animator;
    }
}
