/*
 * Scripts a press, a move from (10,10) to (60,10), a release and a delay on a
 * TipAnimationController, then plays it against a View that records each touch action it receives.
 * The test checks the order of the actions: down first, some moves, up after the last move, and a
 * cancel last once the animation is stopped.
 */
package org.torbevex.android.downloader.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.torbevex.android.downloader.views.TipAnimatorLayout;

@RunWith(RobolectricTestRunner.class)
public class TipAnimationControllerTest {

    @Test
    public void scriptedTipPlaysItsGestureOnTheView() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> actions = new ArrayList<Integer>();
        // Records each masked action and returns true to consume the event.
        View target = new View(activity) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                actions.add(event.getActionMasked());
                return true;
            }
        };
        // The target is placed inside the layout that is handed to the controller with it.
        TipAnimatorLayout layout = new TipAnimatorLayout(activity);
        layout.addView(target);
        TipAnimationController controller = new TipAnimationController(target, layout);
        controller.pressTip(10, 10);
        controller.addMove(10, 10, 60, 10, 100);
        controller.releaseTip(60, 10);
        controller.addDelay(1000);

        controller.startAnimation();
        // the script runs on wall-clock time, ticking every 10 ms
        for (int i = 0; i < 60 && !actions.contains(MotionEvent.ACTION_UP); i++) {
            // A real sleep lets wall-clock time pass, then the looper is advanced by 20 ms to run
            // the ticks now due. There are at most 60 rounds, about 1.2 s, and the loop ends early
            // once ACTION_UP is seen.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // The 1000 ms delay is normally still running here, and stopping must send the final
        // ACTION_CANCEL checked below.
        controller.stopAnimation();

        assertEquals(MotionEvent.ACTION_DOWN, (int) actions.get(0));
        assertTrue(actions.contains(MotionEvent.ACTION_MOVE));
        assertTrue(actions.indexOf(MotionEvent.ACTION_UP) > actions.lastIndexOf(MotionEvent.ACTION_MOVE));
        assertEquals(MotionEvent.ACTION_CANCEL, (int) actions.get(actions.size() - 1));
    }
}
