/*
 * Fills text views with a loading item's name, type, URL, directory, status and any failure or
 * retry note, and switches between an expanded and a collapsed detail layout. initialize binds the
 * views and reads whether the short layout is used. updateUI is then called repeatedly; for items
 * in progress it appends speed and an estimate from a LoadSpeedHelper that is kept across calls.
 * onResume refreshes that helper's speed unit from settings.
 */
package org.torbevex.android.downloader.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.LoadingItem;
import org.torbevex.android.downloader.settings.LDSettings;
import org.torbevex.android.downloader.utils.LDAnimationUtils;
import org.torbevex.android.downloader.utils.LoadSpeedHelper;
import org.torbevex.android.downloader.utils.NetworkStateMonitor;

public class ItemInfoView {

  private ImageView mExpandedImage;
  private TextView  mNameText;
  private TextView  mTypeText;
  private TextView  mUrlText;
  private TextView  mDirText;
  private TextView  mStatusText;
  private View      mMessageHolder;
  private TextView  mMessageText;

  private View      mDetailedInfoPanel;
  /**
   * Resource flag. When it is true and the view is not expanded, the detail panel is hidden
   * entirely instead of showing collapsed texts.
   */
  private boolean   mUseShortInfo;

  private Context         mContext;
  /**
   * Created on the first in-progress update with the item size seen then, and kept afterwards so
   * that its state carries over between updates.
   */
  private LoadSpeedHelper mLoadSpeedHelper;

  public void initialize(View containingView, Context ctx) {
    mContext = ctx;
    mUseShortInfo = ctx.getResources().getBoolean(R.bool.use_short_item_info);

    mNameText = (TextView)containingView.findViewById(R.id.name_text);
    mTypeText = (TextView)containingView.findViewById(R.id.format_text);
    mUrlText = (TextView)containingView.findViewById(R.id.url_text);
    mDirText = (TextView)containingView.findViewById(R.id.dir_text);
    mStatusText = (TextView)containingView.findViewById(R.id.status_text);
    mMessageHolder = containingView.findViewById(R.id.message_holder);
    mMessageText = (TextView)containingView.findViewById(R.id.message_text);
    mExpandedImage = (ImageView)containingView.findViewById(R.id.expanded_image);

    mDetailedInfoPanel = containingView.findViewById(R.id.detailed_info);
  }

  public void updateUI(LoadingItem item, NetworkStateMonitor networkStateMonitor, boolean doAnimate) {
    mNameText.setText(item.getName());
    mTypeText.setText(item.getType());
    mUrlText.setText(item.url);
    mDirText.setText(item.getDir());
    mStatusText.setText(item.getUIStatus(networkStateMonitor));

    // A failure message takes precedence over the retry note, so an item that is both failed and
    // retrying shows its error text.
    if (item.isFailed() || item.isFailedMove()) {
      mMessageHolder.setVisibility(View.VISIBLE);
      mMessageText.setText(item.errorMessage);
    } else if (item.isRetry()) {
      mMessageHolder.setVisibility(View.VISIBLE);
      // retryEnd is used as epoch milliseconds for Date.
      mMessageText.setText("Will retry after " + new Date(item.retryEnd).toLocaleString());
    } else {
      mMessageHolder.setVisibility(View.GONE);
    }

    // doAnimate selects the expanded state. Otherwise mUseShortInfo decides between hiding the
    // details and collapsing them.
    if (doAnimate) {
      LDAnimationUtils.rotateAnimated(mExpandedImage, true);
      mDetailedInfoPanel.setVisibility(View.VISIBLE);

      LDAnimationUtils.expandTextAnimated(mNameText, true);
      LDAnimationUtils.expandTextAnimated(mTypeText, true);
      LDAnimationUtils.expandTextAnimated(mUrlText, true);
      LDAnimationUtils.expandTextAnimated(mDirText, true);
      LDAnimationUtils.expandTextAnimated(mStatusText, true);
      LDAnimationUtils.expandTextAnimated(mMessageText, true);
    } else if (mUseShortInfo) {
      // Short layout: the indicator turns back and the whole detail panel is hidden.
      LDAnimationUtils.rotateAnimated(mExpandedImage, false);
      mDetailedInfoPanel.setVisibility(View.GONE);
    } else { // !mUseShortInfo
      // Full layout, collapsed: the details stay visible while the texts shrink.
      LDAnimationUtils.rotateAnimated(mExpandedImage, false);
      mDetailedInfoPanel.setVisibility(View.VISIBLE);

      LDAnimationUtils.expandTextAnimated(mNameText, false);
      LDAnimationUtils.expandTextAnimated(mTypeText, false);
      LDAnimationUtils.expandTextAnimated(mUrlText, false);
      LDAnimationUtils.expandTextAnimated(mDirText, false);
      LDAnimationUtils.expandTextAnimated(mStatusText, false);
      LDAnimationUtils.expandTextAnimated(mMessageText, false);
    }

    if (item.isInProgress()) {
      if (mLoadSpeedHelper == null) {
        mLoadSpeedHelper = new LoadSpeedHelper(item.getSize(), mContext.getString(R.string.calculating_speed), mContext
            .getString(R.string.estimating), LDSettings.Common.getSpeedUnit(mContext));
      }

      // Feeds the current loaded byte count on every update; the speed and estimate are read right
      // after this.
      mLoadSpeedHelper.registerUpdate(item.getAlreadyLoaded());

      String estimation = mLoadSpeedHelper.getEstimation();

      // A null estimate means none is available yet, so only the speed is appended, giving status
      // + " [speed]" instead of status + " [speed | estimate]".
      if (estimation != null) {
        // The suffix is appended to the status text set from getUIStatus earlier in this call, so
        // it does not pile up across calls.
        mStatusText.setText(mStatusText.getText() + " [" + mLoadSpeedHelper.getSpeed() + " | " + estimation + "]");
      } else {
        mStatusText.setText(mStatusText.getText() + " [" + mLoadSpeedHelper.getSpeed() + "]");
      }
    }
  }

  /**
   * Picks up a speed unit changed in settings. Before the first in-progress update there is no
   * helper, so nothing changes.
   */
  public void onResume() {
    if (mLoadSpeedHelper != null) {
      mLoadSpeedHelper.setSpeedUnits(LDSettings.Common.getSpeedUnit(mContext));
    }
  }
}
