/*
 * Demonstrates fast actions on the download-group list with a scripted touch animation.
 * onViewCreated tunes how actions are drawn, fills the list with two groups through
 * GroupListAdapter and routes menu actions to GroupActionListener. onStart posts a delayed
 * message, and GroupScrollHandler turns it into building and running the script. onStop removes
 * that message and stops and clears the animator, so a later start rebuilds it.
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

public class GroupsFastActionsFragment extends Fragment {
	ScrollView scrollView;
	TipAnimationController animator;
	GroupScrollHandler scroller;
	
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
		// These two drawing settings are applied here but not in FastActionsFragment, which keeps
		// the list's own values.
		list.setActionMaxScaleFactor(0.3f);
		list.setActionTextBottomOffset(
				getResources().getDimensionPixelOffset(R.dimen.groups_fast_action_text_bottom)
		);
		
		GroupListAdapter adapter = new GroupListAdapter(
				this,
				getActivity(),
				R.layout.li_mime_group,
				android.R.id.text1
		);
		
		// Order matters: GroupListAdapter gives the all-types icon and the counter only to
		// position 0.
		adapter.add(getString(R.string.mime_group_all));
		adapter.add(getString(R.string.mime_group_video));
		
		list.setAdapter(adapter);
		list.setOnFastActionTriggeredListener(new GroupActionListener(this, adapter));
		list.setLeftMenuResId(R.menu.fast_actionbar_for_groups_left);
		list.setRightMenuResId(R.menu.fast_actionbar_for_groups_right);
	}
	
	// Scripts a demo of swiping group items to trigger fast actions.
	void startTipAnimation() {
		Activity activity = getActivity();
		
		if (activity != null) {
			Resources res = activity.getResources();
			
			FastActionsListView list = (FastActionsListView) scrollView.findViewById(R.id.list);
			int activeZone = res.getDimensionPixelSize(R.dimen.fast_action_active_zone);
			int minWidth = res.getDimensionPixelSize(R.dimen.fast_action_min_width);
			
			// Geometry works as in FastActionsFragment: y is 70% of the first row's height, so a
			// row must be laid out; for a 1000 px list afterExpand is 800, beforeCollapse is 800
			// minus minWidth and activeZone, and beforeComplete is 800 minus activeZone.
			int start = list.getChildAt(0).getHeight();
			float offsetRatio = 0.7f;
			
			int h = (int) (start * offsetRatio);
			int left = list.getWidth() / 10;
			int afterExpand = list.getWidth() - list.getWidth() / 5;
			int beforeCollapse = afterExpand - minWidth - activeZone;
			int beforeComplete = afterExpand - activeZone;
			
			animator = new TipAnimationController(
					list,
					(TipAnimatorLayout) scrollView.findViewById(R.id.animator_layout)
			);
			
			// Only the two leftward drags from afterExpand are scripted, each followed by a
			// two-second pause; the touch position is still set from left and left plus
			// activeZone.
			animator.setTouchPosition(left, left + activeZone);
			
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
		
		scroller = new GroupScrollHandler(this);
		// onStop removes messages by this same code, so the two values must stay equal.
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
	
}
