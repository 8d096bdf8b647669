/*
 * Shows a tip screen with a two-row demo group list whose fast actions pause or resume a fake
 * counter, and plays a scripted swipe animation over it while the fragment is resumed.
 * onViewCreated wires the list, the adapter and the action callback. onResume posts a short
 * delayed message that builds the animator from the laid-out sizes and starts it. onPause stops
 * the animator and drops it, so the next resume builds a new one.
 */
package org.torbevex.android.downloader.fragments.tips;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.torbevex.android.commons.views.list.fastactions.FastAction;
import org.torbevex.android.commons.views.list.fastactions.FastActionsListView;
import org.torbevex.android.commons.views.list.fastactions.FrameCallback;
import org.torbevex.android.commons.views.mutablelist.MutableArrayAdapter;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.utils.TipAnimator;
import org.torbevex.android.downloader.views.TipAnimatorLayout;

public class TipFastActionsInGroupFragment extends Fragment {
    private ScrollView mScrollView;
    /**
     * Null until the first resume after layout and again after each pause; onResume checks it to
     * decide whether to rebuild.
     */
    private TipAnimator mAnimator;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the arguments, so the fragment must be created with "layoutId"
        // set.
        return inflater.inflate(getArguments().getInt("layoutId"), container, false);
    }
    
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        
        mScrollView = (ScrollView) v.findViewById(R.id.scroll_view);
        final FastActionsListView list = (FastActionsListView) v.findViewById(R.id.list);
        list.setActionMaxScaleFactor(0.3f);
        list.setActionTextBottomOffset(
                getResources().getDimensionPixelOffset(R.dimen.groups_fast_action_text_bottom));

        // There are only two rows: position 0 is the "all" group and position 1 the video group,
        // which getView relies on when it picks icons and counters.
        final DemoAdapter adapter = new DemoAdapter(getActivity(), R.layout.li_mime_group,
                android.R.id.text1);
        adapter.add(getString(R.string.mime_group_all));
        adapter.add(getString(R.string.mime_group_video));
        list.setAdapter(adapter);

        // Pause and resume actions only flip the adapter's flag; any other action id falls through
        // and changes nothing.
        list.setOnFastActionTriggeredListener(new FrameCallback() {
            @Override
            public void onFrame(FastAction action, long itemId) {
                if (action.id == R.id.menu_pause) {
                    adapter.pauseThem();
                } else if (action.id == R.id.menu_resume) {
                    adapter.resumeThem();
                }
            }
        });
        
        list.setLeftMenuResId(R.menu.fast_actionbar_for_groups_left);
        list.setRightMenuResId(R.menu.fast_actionbar_for_groups_right);
    }
    
    /**
     * Uses sizes measured on the laid-out list, so it must run after layout and needs at least one
     * child row. When the fragment has no activity it returns without building anything and leaves
     * mAnimator null.
     */
    private void initAnimator() {
        final Activity activity = getActivity();
        if (activity != null) {
            final Resources res = activity.getResources();
            final FastActionsListView list = (FastActionsListView) mScrollView.findViewById(R.id.list);
            final int activeZoneWidth = res.getDimensionPixelSize(R.dimen.fast_action_active_zone);
            final int minWidth = res.getDimensionPixelSize(R.dimen.fast_action_min_width);
            // Touches land 70% of the way down the first row, e.g. a 100 px row gives y = 70.
            final int fromY = (int) (list.getChildAt(0).getHeight() * 0.7f);

            // The cancel zone starts a tenth of the way in and spans one active zone width; with
            // width 1000 and zone 40 it runs from 100 to 140.
            final int cancelFromX = list.getWidth() / 10;
            final int cancelToX = cancelFromX + activeZoneWidth;

            // Both swipes start at 80% of the width. With width 1000, zone 40 and min width 60,
            // point1 is 800, point2 is 700 and point3 is 760, so the first slide travels farther
            // than the second.
            final int point1cX = list.getWidth() - list.getWidth() / 5;
            final int point2cX = point1cX - minWidth - activeZoneWidth;
            final int point3cX = point1cX - activeZoneWidth;

            final TipAnimatorLayout animatorLayout = (TipAnimatorLayout)
                    mScrollView.findViewById(R.id.animator_layout);
            mAnimator = new TipAnimator(list, animatorLayout);
            mAnimator.setCancelEvent(cancelFromX, cancelToX);
            // short slide from the right edge, then release
            mAnimator.addTouchDown(point1cX, fromY);
            mAnimator.addSlideEvent(point1cX, fromY, point2cX, fromY, 2000);
            mAnimator.addTouchUp(point2cX, fromY);
            mAnimator.addPause(2000);
            // second slide to the nearer point, then release
            mAnimator.addTouchDown(point1cX, fromY);
            mAnimator.addSlideEvent(point1cX, fromY, point3cX, fromY, 1000);
            mAnimator.addTouchUp(point3cX, fromY);
            mAnimator.addPause(2000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // start the animation shortly after the view has been laid out
        new Handler() {
            // The handler is created on the main thread in onResume, so this runs there about 100
            // ms later, once layout has had time to finish; the message code is never read.
            @Override
            public void handleMessage(Message msg) {
                // The fragment may have paused during the delay, and this check keeps it from
                // starting the animation then.
                if (isResumed()) {
                    mScrollView.scrollTo(0, 0);
                    if (mAnimator == null) initAnimator();
                    // Checked again because initAnimator leaves the field null when there is no
                    // activity.
                    if (mAnimator != null) mAnimator.start();
                }
            }
        }.sendEmptyMessageDelayed(100500, 100);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mAnimator != null) {
            // Clearing the field forces a new animator on the next resume, built from the list's
            // sizes at that time.
            mAnimator.stop();
            mAnimator = null;
        }
    }

    private final class DemoAdapter extends MutableArrayAdapter<String> {
        private int mAllIconId;
        private int mVideoIconId;
        private boolean mPaused;

        private DemoAdapter(Context context, int resource, int textViewResourceId) {
            super(context, resource, textViewResourceId);

            // Attributes are read without following references, so data holds the referenced
            // resource id, which is later passed as a drawable id. The same TypedValue is reused
            // for both lookups.
            final TypedValue icon = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.ld_iconMimeAll, icon, false);
            mAllIconId = icon.data;
            getActivity().getTheme().resolveAttribute(R.attr.ld_iconMimeVideo, icon, false);
            mVideoIconId = icon.data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View v = super.getView(position, convertView, parent);

            TextView t = (TextView) v.findViewById(android.R.id.text1);
            if (position == 0) {
                t.setCompoundDrawablesWithIntrinsicBounds(mAllIconId, 0, 0, 0);
            } else {
                t.setCompoundDrawablesWithIntrinsicBounds(mVideoIconId, 0, 0, 0);
            }

            final TextView tv1C = (TextView) v.findViewById(R.id.counter_completed);
            final TextView tv2C = (TextView) v.findViewById(R.id.counter_failed);
            final TextView tv3C = (TextView) v.findViewById(R.id.counter_in_progress);
            final TextView tv4C = (TextView) v.findViewById(R.id.counter_paused);
            final TextView tv5C = (TextView) v.findViewById(R.id.counter_pending);

            // Rows are recycled, so every counter's visibility is set on each call instead of
            // relying on the inflated defaults.
            tv1C.setVisibility(View.GONE);
            tv2C.setVisibility(View.GONE);
            tv5C.setVisibility(View.GONE);
            // Only the first row shows a count: "3" in the in-progress counter normally, or in the
            // paused counter once paused.
            if (position == 0) {
                if (mPaused) {
                    tv3C.setVisibility(View.GONE);
                    tv4C.setVisibility(View.VISIBLE); tv4C.setText("3");
                } else {
                    tv3C.setVisibility(View.VISIBLE); tv3C.setText("3");
                    tv4C.setVisibility(View.GONE);
                }
            } else {
                tv3C.setVisibility(View.GONE);
                tv4C.setVisibility(View.GONE);
            }

            return v;
        }
        
        public void pauseThem() {
            mPaused = true;
            // Redraws the rows so that getView swaps which counter shows the count.
            notifyDataSetChanged();
        }
        
        public void resumeThem() {
            mPaused = false;
            notifyDataSetChanged();
        }
    }
}
