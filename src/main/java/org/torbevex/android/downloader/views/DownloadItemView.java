/*
 * Binds the views of one download row and fills them from a DownloadInfo, in either an expanded or
 * a collapsed form. bindViews must run first, because showItem, applySettings and setExpanded all
 * use the views and context it stores. setExpanded records the previous expanded state and a
 * ProgressListener. showItem compares that recorded state with its own expanded argument to choose
 * animations, and tells the listener to show or hide progress. For in-progress items, a lazily
 * created TransferSpeed appends the speed and the time left to the status text.
 */
package org.torbevex.android.downloader.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.fragments.ProgressListener;

public class DownloadItemView {
  private View titlePanel;
  private TextView nameText;
  private TextView formatText;
  private TextView urlText;
  private TextView dirText;
  private TextView statusText;
  private View detailedInfo;
  private View messageHolder;
  private TextView messageText;
  private ImageView expandedImage;
  /**
   * Created on the first showItem call for an in-progress item and seeded with that item's resume
   * offset; later calls reuse the same instance.
   */
  private org.torbevex.android.downloader.core.TransferSpeed speedMeter;
  private ProgressListener listFragment;
  private Context context;
  private boolean useShortItemInfo;
  /**
   * State last passed to setExpanded; showItem's parameter of the same name shadows it, so
   * this.expanded reads this field.
   */
  private boolean expanded;

  public void bindViews(View container, Context context) {
    this.context = context;
    // Resource flag that picks the collapsed style: hide the details entirely, or keep them
    // visible with their text toggled off.
    useShortItemInfo = context.getResources().getBoolean(R.bool.use_short_item_info);

    nameText = (TextView) container.findViewById(R.id.name_text);
    formatText = (TextView) container.findViewById(R.id.format_text);
    urlText = (TextView) container.findViewById(R.id.url_text);
    dirText = (TextView) container.findViewById(R.id.dir_text);
    statusText = (TextView) container.findViewById(R.id.status_text);
    messageHolder = container.findViewById(R.id.message_holder);
    messageText = (TextView) container.findViewById(R.id.message_text);
    expandedImage = (ImageView) container.findViewById(R.id.expanded_image);
    detailedInfo = container.findViewById(R.id.detailed_info);
    titlePanel = container.findViewById(R.id.title_panel);
  }

  public void showItem(DownloadInfo item, org.torbevex.android.downloader.core.NetworkMonitor monitor, boolean expanded) {
    nameText.setText(item.getPartFileName());
    formatText.setText(item.getMimeType());
    urlText.setText(item.uri);
    dirText.setText(item.getDirectory());
    statusText.setText(item.getStatusResId(monitor));

    // Failed and failed-move items show statusReason, retrying items show when the retry is due,
    // and any other item hides the message area.
    if (item.isFailed() || item.isFailedMove()) {
      messageHolder.setVisibility(View.VISIBLE);
      messageText.setText(item.statusReason);
    }
    else if (item.isRetrying()) {
      messageHolder.setVisibility(View.VISIBLE);
      // retryEnd is read as epoch milliseconds by Date and formatted in the default locale.
      messageText.setText("Will retry after " + (new Date(item.retryEnd).toLocaleString()));

    }
    else {
      messageHolder.setVisibility(View.GONE);
    }

    if (expanded) {
      org.torbevex.android.downloader.core.ViewAnimations.rotateImage(expandedImage, true);
      detailedInfo.setVisibility(View.VISIBLE);

      // If the row was already expanded, only the name text is toggled; otherwise the title panel
      // fades in.
      if (this.expanded)
        org.torbevex.android.downloader.core.ViewAnimations.animateTextToggle(nameText, true);
      else {
        org.torbevex.android.downloader.core.ViewAnimations.fadeIn(titlePanel);
      }
      org.torbevex.android.downloader.core.ViewAnimations.animateTextToggle(formatText, true);
      org.torbevex.android.downloader.core.ViewAnimations.animateTextToggle(urlText, true);
      org.torbevex.android.downloader.core.ViewAnimations.animateTextToggle(dirText, true);
      org.torbevex.android.downloader.core.ViewAnimations.animateTextToggle(statusText, true);
      org.torbevex.android.downloader.core.ViewAnimations.animateTextToggle(messageText, true);

      if (listFragment != null)
        listFragment.showProgress();
    }
    else {
      // In the short style the details and title are hidden, but progress is still shown. In the
      // titled style the details stay visible and progress is hidden.
      if (useShortItemInfo) {
        org.torbevex.android.downloader.core.ViewAnimations.rotateImage(expandedImage, false);
        detailedInfo.setVisibility(View.GONE);
        titlePanel.setVisibility(View.GONE);
        if (listFragment != null)
          listFragment.showProgress();
      }
      else { //use titles
        org.torbevex.android.downloader.core.ViewAnimations.rotateImage(expandedImage, false);
        detailedInfo.setVisibility(View.VISIBLE);

        if (this.expanded)
          org.torbevex.android.downloader.core.ViewAnimations.animateTextToggle(nameText, false);
        else {
          org.torbevex.android.downloader.core.ViewAnimations.fadeOut(titlePanel, View.GONE);
        }
        org.torbevex.android.downloader.core.ViewAnimations.animateTextToggle(formatText, false);
        org.torbevex.android.downloader.core.ViewAnimations.animateTextToggle(urlText, false);
        org.torbevex.android.downloader.core.ViewAnimations.animateTextToggle(dirText, false);
        org.torbevex.android.downloader.core.ViewAnimations.animateTextToggle(statusText, false);
        org.torbevex.android.downloader.core.ViewAnimations.animateTextToggle(messageText, false);

        if (listFragment != null)
          listFragment.hideProgress();
      }

    }

    if (item.isInProgress()) {
      if (speedMeter == null)
        speedMeter = new org.torbevex.android.downloader.core.TransferSpeed(item.getResumeOffset(),
                context.getString(R.string.calculating_speed),
                context.getString(R.string.estimating),
                org.torbevex.android.downloader.settings.AppSettings.getSpeedUnitEnum(context));

      // Progress must be recorded before the estimate is read. A null time left gives a status
      // such as "Downloading [speed]" instead of "Downloading [speed | time]".
      speedMeter.recordProgress(item.alreadyLoaded);
      String timeLeft = speedMeter.getTimeLeft();
      // The suffix goes onto the text set from getStatusResId earlier in this call, so suffixes do
      // not pile up across calls.
      if (timeLeft != null)
        statusText.setText(statusText.getText() + " [" + speedMeter.getSpeedText() + " | " +
                timeLeft + "]");
      else
        statusText.setText(statusText.getText() + " [" + speedMeter.getSpeedText() + "]");
    }


  }

  public void applySettings() {
    // Only an existing meter is updated; a meter created later reads the current unit when it is
    // built.
    if (speedMeter != null)
      speedMeter.setUnit(org.torbevex.android.downloader.settings.AppSettings.getSpeedUnitEnum(context));
  }

  /**
   * The new state only affects animation choices on the next showItem call, but the title panel's
   * visibility changes right away.
   */
  public void setExpanded(boolean expanded, ProgressListener listFragment) {
    this.expanded = expanded;
    this.listFragment = listFragment;
    titlePanel.setVisibility(expanded ? View.VISIBLE : View.GONE);

  }
}
