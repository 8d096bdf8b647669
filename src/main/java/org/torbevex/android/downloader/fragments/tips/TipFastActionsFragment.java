/*
 * Plays a scripted swipe demonstration over a three-row fast-actions list inside the layout named
 * by the "layoutId" argument. Rows show fixed progress figures. Row 0 switches between in-progress
 * and paused when a pause or resume fast action fires, through DemoAdapter's flag. On each resume
 * a delayed main-thread message scrolls to the top and builds a TipAnimator from the laid-out
 * list's sizes, scripting one swipe from the left and two from the right with pauses between them.
 * onPause stops and drops the animator so the next resume rebuilds it.
 */
package org.torbevex.android.downloader.fragments.tips;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import org.torbevex.android.commons.views.list.fastactions.FastAction;
import org.torbevex.android.commons.views.list.fastactions.FastActionsListView;
import org.torbevex.android.commons.views.list.fastactions.FrameCallback;
import org.torbevex.android.commons.views.mutablelist.MutableArrayAdapter;
import org.torbevex.android.compat.ViewFlipper;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.utils.TipAnimator;
import org.torbevex.android.downloader.views.TipAnimatorLayout;

/** Tip demonstrating fast actions on a list */
public class TipFastActionsFragment extends Fragment {
    private TipAnimator mAnimator;
    private ScrollView mScrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id comes only from the arguments, so the fragment must be created through
        // newInstance.
        return inflater.inflate(getArguments().getInt("layoutId"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mScrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        final FastActionsListView list = (FastActionsListView) view.findViewById(R.id.list);
        final DemoAdapter adapter = new DemoAdapter(getActivity(), R.layout.li_item, R.id.name_text);
        adapter.add("Example 1");
        adapter.add("Example 2");
        adapter.add("Example 3");

        list.setAdapter(adapter);
        // Only pause and resume change the demo; any other triggered action leaves the rows as
        // they are.
        list.setOnFastActionTriggeredListener(new FrameCallback() {
            @Override
            public void onFrame(FastAction action, long itemId) {
                if (action.id == R.id.menu_pause) {
                    adapter.pauseItem();
                } else if (action.id == R.id.menu_resume) {
                    adapter.resumeItem();
                }
            }
        });
        list.setLeftMenuResId(R.menu.fast_actionbar_left);
        list.setRightMenuResId(R.menu.fast_actionbar_right);
    }

    private final class DemoAdapter extends MutableArrayAdapter<String> {
        /**
         * State of row 0, toggled by the fast-action callback.
         */
        private boolean mPaused;

        private DemoAdapter(Context context, int resource, int textViewResourceId) {
            super(context, resource, textViewResourceId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super binds the row text; the status widgets are set fully each time because rows
            // are recycled.
            View view = super.getView(position, convertView, parent);
            View unresumable = view.findViewById(R.id.unresumable_warning);
            ViewFlipper flipper = (ViewFlipper) view.findViewById(R.id.progress_flipper);
            ProgressBar pendingProgress = (ProgressBar) view.findViewById(R.id.progress_pending);
            ProgressBar completedProgress = (ProgressBar) view.findViewById(R.id.progress_completed);
            ProgressBar inProgressProgress = (ProgressBar) view.findViewById(R.id.progress_in_progress);
            TextView percents = (TextView) view.findViewById(R.id.percents_text);
            TextView statusText = (TextView) view.findViewById(R.id.status_text);
            TextView progressText = (TextView) view.findViewById(R.id.progress_text);

            unresumable.setVisibility(View.GONE);

            // Every row except the first is always shown as completed.
            if (position != 0) {
                progressText.setText("26 Mb / 26 Mb");
                statusText.setText(R.string.status_completed);
                percents.setText("100%");
                completedProgress.setProgress(100);
                flipper.setDisplayedChild(0);
            } else {
                progressText.setText("700 Mb / 1 Gb");
                pendingProgress.setProgress(70);
                inProgressProgress.setProgress(70);
                percents.setText("70%");
                if (mPaused) {
                    statusText.setText(R.string.status_paused);
                    flipper.setDisplayedChild(3);
                } else {
                    statusText.setText(R.string.status_in_progress);
                    flipper.setDisplayedChild(2);
                }
            }
            return view;
        }

        /**
         * notifyDataSetChanged makes getView rebind row 0 with the new status and flipper child.
         */
        public void pauseItem() {
            mPaused = true;
            notifyDataSetChanged();
        }

        public void resumeItem() {
            mPaused = false;
            notifyDataSetChanged();
        }
    }

    /**
     * Requires a laid-out list with at least one child, which is why it runs only from the delayed
     * message in onResume. For example, a 1000 px wide list gives leftStartX 100 and rightStartX
     * 800; with an active zone of 50 and an action width of 120, the long right swipe ends at 630
     * and the short one ends at 750.
     */
    private void initAnimator() {
        Activity a = getActivity();
        if (a != null) {
            Resources res = a.getResources();
            FastActionsListView list = (FastActionsListView) mScrollView.findViewById(R.id.list);

            int fastActionActiveZone = res.getDimensionPixelSize(R.dimen.fast_action_active_zone);
            int fastActionWidth = res.getDimensionPixelSize(R.dimen.fast_action_min_width);

            // Every touch happens at 70% of the first row's height, so the gestures land on row 0.
            int y = (int) (list.getChildAt(0).getHeight() * 0.7f);
            int leftStartX = list.getWidth() / 10;
            int leftEndX = leftStartX + fastActionActiveZone;
            int rightStartX = list.getWidth() - list.getWidth() / 5;
            int rightEnd1X = rightStartX - fastActionWidth - fastActionActiveZone;
            int rightEnd2X = rightStartX - fastActionActiveZone;

            // The events below are queued in order: touch down, slide for a duration in
            // milliseconds, touch up, then a pause.
            mAnimator = new TipAnimator(list, (TipAnimatorLayout) mScrollView.findViewById(R.id.animator_layout));
            mAnimator.setCancelEvent(leftStartX, leftEndX);
            mAnimator.addTouchDown(leftStartX, y);
            mAnimator.addSlideEvent(leftStartX, y, leftEndX, y, 1000);
            mAnimator.addTouchUp(leftEndX, y);
            mAnimator.addPause(2000);
            mAnimator.addTouchDown(rightStartX, y);
            mAnimator.addSlideEvent(rightStartX, y, rightEnd1X, y, 2000);
            mAnimator.addTouchUp(rightEnd1X, y);
            mAnimator.addPause(2000);
            mAnimator.addTouchDown(rightStartX, y);
            mAnimator.addSlideEvent(rightStartX, y, rightEnd2X, y, 1000);
            mAnimator.addTouchUp(rightEnd2X, y);
            mAnimator.addPause(2000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The 100 ms delay gives the list time to finish layout before initAnimator measures it;
        // isResumed skips the work if the fragment paused in the meantime.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isResumed()) {
                    mScrollView.scrollTo(0, 0);
                    // Builds the animator only if it does not exist, since onPause sets it to
                    // null.
                    if (mAnimator == null) {
                        initAnimator();
                    }
                    if (mAnimator != null) {
                        mAnimator.start();
                    }
                }
            };
        }.sendEmptyMessageDelayed(100500, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the animation and discards the animator so the next resume measures the list
        // again.
        if (mAnimator != null) {
            mAnimator.stop();
            mAnimator = null;
        }
    }

    /** Creates instance showing the layout with the given resource id */
    public static Fragment newInstance(int layoutId) {
        Fragment result = new TipFastActionsFragment();
        Bundle bundle = new Bundle();
        // Read back in onCreateView to choose the layout to inflate.
        bundle.putInt("layoutId", layoutId);
        result.setArguments(bundle);
        return result;
    }
}
