/*
 * Lets the user replace a download item's link by asking another app to edit the original link,
 * then hands the new link to a link-change strategy. onStart launches the external app once, and
 * onActivityResult receives its answer. A background fetch reads the new link's content type and
 * length, and a UI-thread step passes them to the strategy along with the original link. Any
 * failure shows the retry screen, from which the user can retry, request a link again or cancel.
 */
package org.torbevex.android.downloader.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ViewSwitcher;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.InstanceState;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.torbevex.android.compat.CompatActivity;
import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.settings.LDSettings;
import org.torbevex.android.downloader.strategies.ChangeItemLinkOnNewLinkStrategy;

@EActivity
public class ReplaceLinkUsingExtActivity extends CompatActivity {
    
    /**
     * Only results carrying this request code are handled in onActivityResult; others are ignored.
     */
    private static final int GET_LINK_REQUEST = 55;
    /**
     * Child indexes of the ViewSwitcher. Both the success path and the error path end on
     * SCREEN_RETRY, so only an active fetch shows SCREEN_PROGRESS.
     */
    private static final int SCREEN_PROGRESS = 0;
    private static final int SCREEN_RETRY = 1;
    
    @ViewById
    ViewSwitcher switcher;

    /**
     * Saved with the instance state so that onStart after a rotation or restore does not launch
     * the external app a second time.
     */
    @InstanceState
    boolean requested;

    private ChangeItemLinkOnNewLinkStrategy mChangeLinkStrategy;

    @Extra
    long itemId;

    @Extra
    String itemMimeType;

    @Extra
    long itemContentLength;

    @Extra
    String originalLink;
    
    
    protected int getThemeSetting() {
        return LDSettings.Common.getTheme(this);
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The theme is set before setContentView so the inflated layout picks it up.
        setTheme(getThemeSetting());
        if (LoaderDroid.isProVersion(this)) {
            getActionBarHelper().setHomeIcon(R.drawable.ic_launcher_pro);
        }
        
        setContentView(R.layout.a_replace_link_ext);
        setTitle(R.string.change_link_title);
    }
    
    
    @Override
    protected void onStart() {
        super.onStart();
        
        // onStart also runs when returning from the external app, so this flag limits the
        // automatic request to one; the request_link button can still call requestLink directly.
        if (!requested) {
            requested = true;
            requestLink();
        }
    }
    
    
    /**
     * Runs after the extras are injected, so itemId, itemMimeType and itemContentLength already
     * hold their values here.
     */
    @AfterInject
    void initLinkUpdateStrategy() {
        // create a strategy in order to delegate all work to it. we will
        // provide link received from external app, and it will do the rest
        mChangeLinkStrategy = new ChangeItemLinkOnNewLinkStrategy(this, itemId, itemMimeType, itemContentLength, true);
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        if (requestCode == GET_LINK_REQUEST) {
            if (resultCode == RESULT_OK && data != null) {
                // The link is stored first so retryClicked can reuse it and it survives recreation
                // through the instance state.
                link = data.getDataString();
                handleLink(link);
            } else {
                // A cancelled result or a result with no data leaves the user on the retry screen.
                reportError();
            }
        }
    }
    

    private void handleLink(String link) {
        switcher.setDisplayedChild(SCREEN_PROGRESS);
        fetchLinkDetails(link);
    }
    
    
    @InstanceState
    String link;
    @Background
    void fetchLinkDetails(String newLink) {
        try {
            URL url = new URL(newLink);
            // getContentType opens the connection and reads only the headers; getContentLength
            // gives -1 when the length is unknown.
            URLConnection urlConnection = url.openConnection();
            String contentType = urlConnection.getContentType();
            int contentLength = urlConnection.getContentLength();
            if (urlConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConnection).disconnect();
            }
            
            invokeLinkUpdate(newLink, contentType, contentLength);
        } catch (final Exception e) {
            // Any exception lands here, including a null link when retry runs before any result
            // arrived; reportError hops back to the UI thread.
            reportError();
        }
    }
    

    @UiThread
    void invokeLinkUpdate(String link, String contentType, int contentLength) {
        // we have link to change the original, so make sure that switcher hides
        // progress screen
        switcher.setDisplayedChild(SCREEN_RETRY);
        mChangeLinkStrategy.handleLinkIntercepted(link, contentType, contentLength, originalLink, null, null);
    }


    @UiThread
    void reportError() {
        switcher.setDisplayedChild(SCREEN_RETRY);
    }
    
    
    // return id of drawable 
    @Override
    public int getAppIconId() {
        return R.drawable.ic_launcher;
    }

    
    // return id of resource that provide the app name (e.g. for titlebar) 
    @Override
    public int getAppNameId() {
        return R.string.app_name;
    }


    @Click
    void cancelClicked() {
        finish();
    }

    
    @Click
    void retryClicked() {
        // Reruns the header fetch with the last received link instead of asking the external app
        // again.
        handleLink(link);
    }
    
    
    @Click(R.id.request_link)
    void requestLink() {
        try {
            // ACTION_EDIT on the original URI asks another app to return a replacement link. If no
            // app can handle it, startActivityForResult throws, and the catch shows the retry
            // screen.
            Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(originalLink));
            startActivityForResult(intent, GET_LINK_REQUEST);
        } catch (Exception e) {
            reportError();
        }
    }
    
}
