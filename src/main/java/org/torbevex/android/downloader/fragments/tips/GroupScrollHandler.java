/*
 * Handles the message posted in GroupsFastActionsFragment.onStart: while the fragment is added, it
 * scrolls to the top, builds the animation script if none exists, and starts it.
 */
package org.torbevex.android.downloader.fragments.tips;

import android.os.Handler;
import android.os.Message;

class GroupScrollHandler extends Handler {
	final GroupsFastActionsFragment fragment;
	
	GroupScrollHandler(GroupsFastActionsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (fragment.isAdded()) {
			fragment.scrollView.scrollTo(0, 0);
			
			if (fragment.animator == null) {
				fragment.startTipAnimation();
			}
			
			if (fragment.animator != null) {
				fragment.animator.startAnimation();
			}
		}
	}
}
