package org.torbevex.android.downloader.activities;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Builds intents for BetterBrowserActivity_; each extra key must match the field name in
 * BetterBrowserActivity.
 */
public class BrowserIntentBuilder extends org.a.b.a.a_2 {

  private Fragment fragment;

  public BrowserIntentBuilder(Context context) {
    super(context, BetterBrowserActivity_.class);
  }

  /**
   * A builder made from a fragment starts with a request code through that fragment rather than
   * the superclass.
   */
  public BrowserIntentBuilder(Fragment fragment) {
    super(fragment.r(), BetterBrowserActivity_.class);
    this.fragment = fragment;
  }

  @Override
  public void a(int requestCode) {
    if (fragment != null) {
      fragment.a(b, requestCode);
    } else {
      super.a(requestCode);
    }
  }

  public BrowserIntentBuilder withReplaceItemId(long value) {
    // Each with-method returns this builder so calls can be chained.
    return (BrowserIntentBuilder) super.a("replaceItemId", value);
  }

  public BrowserIntentBuilder withBrowserMode(BrowserMode value) {
    return (BrowserIntentBuilder) super.a("browserMode", value);
  }

  public BrowserIntentBuilder withReplaceItemType(String value) {
    return (BrowserIntentBuilder) super.a("replaceItemType", value);
  }

  public BrowserIntentBuilder withReplaceContentLength(long value) {
    return (BrowserIntentBuilder) super.a("replaceContentLength", value);
  }

  public BrowserIntentBuilder withReplaceWarnOnAnotherContent(boolean value) {
    return (BrowserIntentBuilder) super.a("replaceWarnOnAnotherContent", value);
  }
}
