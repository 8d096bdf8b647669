/*
 * Lets a downloader plugin receive configuration parameters and an Android context.
 */
package org.torbevex.android.commons.downloader;

import android.content.Context;
import android.os.Bundle;

public interface DownloaderPlugin {
	
	public void setup(Bundle params);
    public void setContext(Context context);

}
