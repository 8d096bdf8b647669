/*
 * A subclass of NameSuggestionsAdapter that is created through getInstance_ and keeps the context
 * it was given. rebind replaces that context. init_ and afterSetContentView_ only check whether
 * the context is an Activity.
 */
package org.torbevex.android.downloader.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class NameSuggestionsAdapter_ extends NameSuggestionsAdapter {
  private Context context_;

  private NameSuggestionsAdapter_(Context context) {
    super(context);
    context_ = context;
    init_();
  }

  private void init_() {
    if (context_ instanceof Activity) {
      Activity activity = ((Activity) context_);
    }
  }

  public void afterSetContentView_() {
    if (context_ instanceof Activity) {
      Activity activity = ((Activity) context_);
    }
  }

  /**
   * Casts the stored context to Activity, so this throws ClassCastException when the context is
   * not an Activity.
   */
  public View findViewById(int id) {
    Activity activity_ = ((Activity) context_);
    return activity_.findViewById(id);
  }

  public static NameSuggestionsAdapter_ getInstance_(Context context) {
    return new NameSuggestionsAdapter_(context);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
