/*
 * Runs the replace-link screen on top of ReplaceLinkActivityBase. Before the base onCreate it
 * fills the link and item fields from the launch intent and the saved state. Once a content view
 * is set, it binds the switcher and the three buttons. Link checks are queued on a background
 * executor, while download start and error display are posted to the main thread. The super*
 * methods reach the base behaviour that the overrides hide.
 */
package org.torbevex.android.downloader.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ViewSwitcher;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.torbevex.android.downloader.R;

/**
 * The replace-link screen as the manifest declares it: injects the extras and the saved state
 * before ReplaceLinkActivityBase.onCreate, binds the switcher and the three buttons, runs
 * fetchLinkInfo in the background and startDownload/showError on the main thread.
 */
public final class ReplaceLinkUsingExtActivity_ extends ReplaceLinkActivityBase implements HasViews, OnViewChangedListener {
    /**
     * This screen's own notifier for view-changed listeners; it is the current one only while
     * onCreate runs, which is when init_ registers this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so work posted by startDownload and showError runs on the UI
     * thread whichever thread calls them.
     */
    private final Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Made current first so the registration in init_ lands on this activity's notifier; the
        // previous one is put back afterwards, leaving the global notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The base onCreate sees the injected fields, and a setContentView call made inside it
        // triggers onViewChanged through the overrides below.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        // Called after both, so it can read the injected and restored fields, and before the base
        // onCreate runs.
        createDownloadTask();
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notified only after the content is set, so the lookups in onViewChanged find the new
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ReplaceLinkIntentBuilder intent(Context context) {
        return new ReplaceLinkIntentBuilder(context);
    }

    public static ReplaceLinkIntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new ReplaceLinkIntentBuilder(supportFragment);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("replacementLink", replacementLink);
        bundle.putBoolean("started", started);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // Null on a first start; the fields then keep the values the extras gave them.
        if (savedInstanceState == null) {
            return;
        }
        replacementLink = savedInstanceState.getString("replacementLink");
        started = savedInstanceState.getBoolean("started");
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        switcher = (ViewSwitcher) hasViews.findViewById(R.id.switcher);
        View request = hasViews.findViewById(R.id.request);
        // Each button is optional; one the layout lacks simply gets no listener.
        if (request != null) {
            request.setOnClickListener(new EditLinkClickListener(this));
        }
        View retry = hasViews.findViewById(R.id.retry);
        if (retry != null) {
            retry.setOnClickListener(new ReloadClickListener(this));
        }
        View cancel = hasViews.findViewById(R.id.cancel);
        if (cancel != null) {
            cancel.setOnClickListener(new CancelClickListener(this));
        }
    }

    /**
     * Keys are the field names, as ReplaceLinkIntentBuilder writes them.
     */
    private void injectExtras_() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Only keys that are present overwrite a field, so a missing extra leaves the field as
            // it was; an intent with only originalLink leaves itemId untouched.
            if (extras.containsKey("originalLink")) {
                originalLink = extras.getString("originalLink");
            }
            if (extras.containsKey("itemId")) {
                itemId = extras.getLong("itemId");
            }
            if (extras.containsKey("itemContentLength")) {
                itemContentLength = extras.getLong("itemContentLength");
            }
            if (extras.containsKey("itemMimeType")) {
                itemMimeType = extras.getString("itemMimeType");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the replacement intent.
        injectExtras_();
    }

    @Override
    void fetchLinkInfo(String newLink) {
        // Queued on BackgroundExecutor, so the link check runs off the main thread and this call
        // returns at once.
        BackgroundExecutor.execute(new FetchLinkTask(this, "", 0, "", newLink));
    }

    @Override
    void startDownload(String newLink, String mimeType, int length) {
        // Posted rather than run, so the caller returns before any view changes.
        handler_.post(new ShowDownloadInfoRunnable(this, newLink, mimeType, length));
    }

    @Override
    void showError() {
        handler_.post(new ResetViewRunnable(this));
    }

    /**
     * With fetchLinkInfo, startDownload and showError overridden here, these are the only way to
     * run the base versions; calling the plain names would just queue or post the work again.
     */
    void superShowError() {
        super.showError();
    }

    void superFetchLinkInfo(String newLink) {
        super.fetchLinkInfo(newLink);
    }

    void superStartDownload(String newLink, String mimeType, int length) {
        super.startDownload(newLink, mimeType, length);
    }
}
