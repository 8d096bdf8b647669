package org.torbevex.android.downloader.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ViewSwitcher;

import java.net.URL;
import java.net.URLConnection;

import org.a.a.b_2;
import org.a.a.bn;
import org.a.a.bp;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.helpers.DownloadHelper;
import org.torbevex.android.downloader.settings.AppSettings;

@org.a.a.l
public class ReplaceLinkActivityBase extends AppCompatActivity implements PresenterHolder {

    private static final int REQUEST_EDIT_LINK = 55;
    
    private static final int CHILD_PROGRESS = 0;
    private static final int CHILD_MESSAGE = 1;

    @org.a.a.x
    String originalLink;
    @org.a.a.x
    long itemId;
    @org.a.a.x
    long itemContentLength;
    @org.a.a.x
    String itemMimeType;

    @bp
    ViewSwitcher switcher;

    @org.a.a.ah
    String replacementLink;

	@org.a.a.ah
    boolean started;
	
	private DownloadHelper downloadHelper;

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
        	l().b(R.drawable.ic_launcher_pro);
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

    @b_2
    void createDownloadTask() {
        downloadHelper = new DownloadHelper(this, itemId, itemMimeType, itemContentLength, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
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

	@org.a.a.f
    void fetchLinkInfo(String newLink) {
        try {
        	URL url = new URL(newLink);
        	URLConnection connection = url.openConnection();
        	String mimeType = connection.getContentType();
        	int contentLength = connection.getContentLength();
        	startDownload(newLink, mimeType, contentLength);
        }
        catch(Exception e) {
        	showError();
        }
    }
    
    @bn
    void startDownload(String newLink, String mimeType, int length) {
    	switcher.setDisplayedChild(CHILD_MESSAGE);
        downloadHelper.showLinkDialog(newLink, mimeType, length, originalLink, null, null);
    }
    
    @bn
    void showError() {
    	switcher.setDisplayedChild(CHILD_MESSAGE);
    }

    @org.a.a.j
    void closeEditor() {
    	finish();
    }
    
    @org.a.a.j
    void reloadLink() {
    	startFetch(this.replacementLink);
    }
    
    @org.a.a.j(a = R.id.edit_external)
    void editLinkExternally() {
    	try {
    		Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(originalLink));
    		startActivityForResult(intent, REQUEST_EDIT_LINK);
    	}
    	catch(Exception e) {
    		showError();
    	}
    }
}
