/*
 * Lets the user replace a download's link by editing it in another app and then approving the
 * result. On first start it launches an ACTION_EDIT intent for the original link. A returned link
 * is probed on a background thread for content type and length, and the result feeds a
 * LinkApprovalDialog on the UI thread. A ViewSwitcher alternates between a progress child and a
 * message child, and retry probes the stored replacement link again.
 */
package org.torbevex.android.downloader.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ViewSwitcher;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.link.LinkApprovalDialog;
import org.torbevex.android.downloader.settings.AppSettings;

@EActivity
public class ReplaceLinkActivityBase extends AppCompatActivity implements PresenterHolder {

    private static final int REQUEST_EDIT_LINK = 55;
    
    /**
     * Switcher child indices: 0 shows progress while probing, and 1 shows the message used for
     * both the approval step and errors.
     */
    private static final int CHILD_PROGRESS = 0;
    private static final int CHILD_MESSAGE = 1;

    @Extra
    String originalLink;
    @Extra
    long itemId;
    @Extra
    long itemContentLength;
    @Extra
    String itemMimeType;

    @ViewById
    ViewSwitcher switcher;

    @InstanceState
    String replacementLink;

	/**
	 * Kept in instance state so a recreated activity does not launch the external editor again.
	 */
	@InstanceState
    boolean started;
	
	private LinkApprovalDialog downloadHelper;

	private com.pro.license.LicenseManager lifecycleHelper;

	protected int getThemeId() {
    	return AppSettings.getThemeResource(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(getThemeId());
        
        this.lifecycleHelper = new com.pro.license.LicenseManager(this);
        this.lifecycleHelper.resume();
        
        if (this.lifecycleHelper.isPro()) {
        	getSupportActionBar().setIcon(R.drawable.ic_launcher_pro);
        }
        setContentView(R.layout.a_replace_link_ext);
        setTitle(R.string.change_link_title);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!started) {
        	started = true;
        	editLinkExternally();
        }
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	this.lifecycleHelper.release();
    }

	@Override
	public com.pro.license.LicenseManager getPresenter() {
		return this.lifecycleHelper;
	}

    /**
     * Runs after the extras are injected, so the dialog gets the real item id, MIME type and
     * content length.
     */
    @AfterInject
    void createDownloadTask() {
        downloadHelper = new LinkApprovalDialog(this, itemId, itemMimeType, itemContentLength, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel, a non-OK result or missing data shows the message child. Otherwise the
        // returned data string becomes the replacement link and is probed.
        if (requestCode == REQUEST_EDIT_LINK){
            if (resultCode == RESULT_OK && data != null) {
            	replacementLink = data.getDataString();
                startFetch(this.replacementLink);
            }
            else {
            	showError();
            }
        }
    }

	private void startFetch(String newLink) {
		switcher.setDisplayedChild(CHILD_PROGRESS);
		fetchLinkInfo(newLink);
	}

	@Background
    void fetchLinkInfo(String newLink) {
        // Reading the content type opens the connection. An unknown length comes back as -1 and is
        // passed on unchanged. Any failure, such as a malformed URL, shows the message child, and
        // HTTP connections are disconnected in every case.
        URLConnection connection = null;
        try {
        	URL url = new URL(newLink);
        	connection = url.openConnection();
        	String mimeType = connection.getContentType();
        	int contentLength = connection.getContentLength();
        	startDownload(newLink, mimeType, contentLength);
        }
        catch(Exception e) {
        	showError();
        }
        finally {
        	if (connection instanceof HttpURLConnection) {
        		((HttpURLConnection) connection).disconnect();
        	}
        }
    }
    
    @UiThread
    void startDownload(String newLink, String mimeType, int length) {
    	switcher.setDisplayedChild(CHILD_MESSAGE);
        downloadHelper.showLinkDialog(newLink, mimeType, length, originalLink, null, null);
    }
    
    @UiThread
    void showError() {
    	switcher.setDisplayedChild(CHILD_MESSAGE);
    }

    @Click(R.id.cancel)
    void closeEditor() {
    	finish();
    }
    
    @Click(R.id.retry)
    void reloadLink() {
    	startFetch(this.replacementLink);
    }
    
    @Click(R.id.request)
    void editLinkExternally() {
    	// If no app handles ACTION_EDIT or starting the intent throws, the message child is shown
    	// instead.
    	try {
    		Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(originalLink));
    		startActivityForResult(intent, REQUEST_EDIT_LINK);
    	}
    	catch(Exception e) {
    		showError();
    	}
    }
}
