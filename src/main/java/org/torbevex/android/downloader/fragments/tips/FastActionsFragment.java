/*
 * Demonstrates fast actions on a download list with a scripted touch animation. onViewCreated
 * fills the list with three sample rows through ProgressListAdapter and routes pause and resume
 * actions through MenuActionListener. onStart posts a delayed message, and ScrollHandler handles
 * it by building the script once and running it. onStop removes that message and stops and clears
 * the animator, so the next start rebuilds it.
 */
package org.torbevex.android.downloader.fragments.tips;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import org.torbevex.android.commons.views.list.fastactions.FastActionsListView;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.core.TipAnimationController;
import org.torbevex.android.downloader.views.TipAnimatorLayout;

public class FastActionsFragment extends Fragment {
	/**
	 * Set in onViewCreated; both startTipAnimation and ScrollHandler reach the list and animator
	 * layout through it.
	 */
	ScrollView scrollView;
	/**
	 * Null until ScrollHandler first builds the script, and null again after onStop; ScrollHandler
	 * checks it to decide whether to rebuild.
	 */
	TipAnimationController animator;
	ScrollHandler scroller;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				getArguments().getInt("layoutId"),
				container,
				false
		);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		this.scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
		
		FastActionsListView list = (FastActionsListView) view.findViewById(R.id.list);
		
		ProgressListAdapter adapter = new ProgressListAdapter(
				this,
				getActivity(),
				R.layout.li_item,
				R.id.name_text
		);
		
		adapter.add("Example 1");
		adapter.add("Example 2");
		adapter.add("Example 3");
		
		list.setAdapter(adapter);
		list.setOnFastActionTriggeredListener(new MenuActionListener(this, adapter));
		list.setLeftMenuResId(R.menu.fast_actionbar_left);
		list.setRightMenuResId(R.menu.fast_actionbar_right);
	}
	
	// Scripts a demo of swiping list items to trigger fast actions.
	void startTipAnimation() {
		Activity activity = getActivity();
		
		if (activity != null) {
			Resources res = activity.getResources();
			
			FastActionsListView list = (FastActionsListView) scrollView.findViewById(R.id.list);
			int activeZone = res.getDimensionPixelSize(R.dimen.fast_action_active_zone);
			int minWidth = res.getDimensionPixelSize(R.dimen.fast_action_min_width);
			
			// Touches run at 70% of the first row's height, so at least one row must already be
			// laid out; for a 100 px row the touch y is 70.
			int start = list.getChildAt(0).getHeight();
			float offsetRatio = 0.7f;
			
			int h = (int) (start * offsetRatio);
			// For a 1000 px wide list, left is 100 and afterExpand is 800; beforeExpand adds
			// activeZone to left, beforeCollapse is 800 minus minWidth and activeZone, and
			// beforeComplete is 800 minus activeZone.
			int left = list.getWidth() / 10;
			int beforeExpand = left + activeZone;
			int afterExpand = list.getWidth() - list.getWidth() / 5;
			int beforeCollapse = afterExpand - minWidth - activeZone;
			int beforeComplete = afterExpand - activeZone;
			
			animator = new TipAnimationController(
					list,
					(TipAnimatorLayout) scrollView.findViewById(R.id.animator_layout)
			);
			
			// Three gestures follow, each a press, a timed move and a release, then a two-second
			// pause: a rightward drag from left to beforeExpand, then two leftward drags from
			// afterExpand to beforeCollapse and to beforeComplete.
			animator.setTouchPosition(left, beforeExpand);
			animator.pressTip(left, h);
			animator.addMove(left, h, beforeExpand, h, 1000);
			animator.releaseTip(beforeExpand, h);
			animator.addDelay(2 * DateUtils.SECOND_IN_MILLIS);
			
			animator.pressTip(afterExpand, h);
			animator.addMove(afterExpand, h, beforeCollapse, h, 2 * DateUtils.SECOND_IN_MILLIS);
			animator.releaseTip(beforeCollapse, h);
			animator.addDelay(2 * DateUtils.SECOND_IN_MILLIS);
			
			animator.pressTip(afterExpand, h);
			animator.addMove(afterExpand, h, beforeComplete, h, 1000);
			animator.releaseTip(beforeComplete, h);
			animator.addDelay(2 * DateUtils.SECOND_IN_MILLIS);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		scroller = new ScrollHandler(this);
		scroller.sendEmptyMessageDelayed(100500, 100);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		if (scroller != null) {
			scroller.removeMessages(100500);
			scroller = null;
		}
		
		if (animator != null) {
			animator.stopAnimation();
			animator = null;
		}
	}
	
	public static Fragment newInstance(int layoutId) {
		Fragment f = new FastActionsFragment();
		Bundle args = new Bundle();
		args.putInt("layoutId", layoutId);
		f.setArguments(args);
		return f;
	}
	
}
