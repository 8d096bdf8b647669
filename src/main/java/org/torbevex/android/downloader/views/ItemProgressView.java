/*
 * Shows overall and per-part progress for a loading item. ProgressDecorator shows its state and
 * size, and the view also fills a percent text, a count of active parts and a row of small bars.
 * initialize must run before updateUI. It binds the bars to the container's first twelve children.
 */
package org.torbevex.android.downloader.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.torbevex.android.commons.utils.Calculus;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.LoadingItem;
import org.torbevex.android.downloader.data.Part;
import org.torbevex.android.downloader.utils.LDAnimationUtils;
import org.torbevex.android.downloader.utils.ProgressDecorator;

public class ItemProgressView {

  private Context      mContext;
  private TextView     mProgressText;
  private ViewFlipper  mProgressFlipper;
  private TextView     mPercentText;
  private TextView     mNumberOfPartsText;
  private LinearLayout mPartsProgressContainer;
  private ProgressBar  mPartsProgressBar[];

  public void initialize(Context ctx, View containingView) {
    mContext = ctx;
    mProgressFlipper = (ViewFlipper)containingView.findViewById(R.id.progress_flipper);
    mPercentText = (TextView)containingView.findViewById(R.id.percents_text);
    mPartsProgressContainer = (LinearLayout)containingView.findViewById(R.id.parts_progress_container);
    // The bars are indexed by part number, so part i draws into the container's i-th child.
    mPartsProgressBar = new ProgressBar[12];
    for (int i = 0; i < 12; ++i) {
      mPartsProgressBar[i] = (ProgressBar)mPartsProgressContainer.getChildAt(i);
    }
    
    mProgressText = (TextView)containingView.findViewById(R.id.progress_text);
    mNumberOfPartsText = (TextView)containingView.findViewById(R.id.parts_number_text);
    
    // Hidden until a detailed update with several parts shows it.
    mPartsProgressContainer.setVisibility(View.INVISIBLE);
  }
  
  public void updateUI(LoadingItem item, boolean detailed) {
    ProgressDecorator.decorateProgress(item, mProgressFlipper, mContext);
    ProgressDecorator.decorateSize(item, mProgressText);
    Part[] parts = item.parts();
    
    int inProgress = 0;
    // A single part, or a view that is not detailed, hides the bars. inProgress then stays 0, so
    // the count reads "(0/n)".
    if (parts.length == 1 || !detailed) {
      LDAnimationUtils.hideAnimated(mPartsProgressContainer);
    } else {
      LDAnimationUtils.showAnimated(mPartsProgressContainer);
      for (int i = 0; i < parts.length; ++i) {
        long size = parts[i].size.get();
        // A size of zero or less gives 0% instead of being used as a divisor.
        int percent = size <= 0 ? 0 : Calculus.countPercent(size, parts[i].alreadyLoaded.get());
        mPartsProgressBar[i].setMax(100);
        // Active parts draw primary progress, and idle ones show their percent as secondary
        // progress. For example, a stopped part at 40% gets progress 0 and secondary progress 40.
        if (parts[i].inProgress.get()) {
          ++inProgress;
          mPartsProgressBar[i].setProgress(percent);
          mPartsProgressBar[i].setSecondaryProgress(0);
        } else {
          mPartsProgressBar[i].setProgress(0);
          mPartsProgressBar[i].setSecondaryProgress(percent);
        }
      }
    }
    
    mPercentText.setText(Calculus.stringPercent(item.getSize(), item.getAlreadyLoaded()));
    // Shows active parts over the item's connection count, for example "(3/4)".
    mNumberOfPartsText.setText("(" + inProgress + "/" + item.connectionCount + ")");
  }
}
