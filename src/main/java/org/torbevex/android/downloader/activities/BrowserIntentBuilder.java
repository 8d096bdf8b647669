package org.torbevex.android.downloader.activities;

import android.content.Context;
import android.support.v4.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class BrowserIntentBuilder extends ActivityIntentBuilder<BrowserIntentBuilder> {

  private Fragment fragment;

  public BrowserIntentBuilder(Context context) {
    super(context, BetterBrowserActivity_.class);
  }

  public BrowserIntentBuilder(Fragment fragment) {
    super(fragment.getActivity(), BetterBrowserActivity_.class);
    this.fragment = fragment;
  }

  /**
   * A fragment-based builder gets the result in the fragment, and an activity context gets it in
   * the activity. Any other context just starts the activity, and no result is delivered.
   */
  @Override
  public void startForResult(int requestCode) {
    if (fragment != null) {
      fragment.startActivityForResult(intent, requestCode);
    } else if (context instanceof android.app.Activity) {
      ((android.app.Activity) context).startActivityForResult(intent, requestCode);
    } else {
      context.startActivity(intent);
    }
  }

  public BrowserIntentBuilder replaceItemId(long value) {
    // Each method is named after its extra and returns this builder so calls can be chained.
    return super.extra("replaceItemId", value);
  }

  public BrowserIntentBuilder browserMode(BrowserMode value) {
    return super.extra("browserMode", value);
  }

  public BrowserIntentBuilder replaceItemType(String value) {
    return super.extra("replaceItemType", value);
  }

  public BrowserIntentBuilder replaceContentLength(long value) {
    return super.extra("replaceContentLength", value);
  }

  public BrowserIntentBuilder replaceWarnOnAnotherContent(boolean value) {
    return super.extra("replaceWarnOnAnotherContent", value);
  }
}
