package org.torbevex.android.commons.downloader;

import android.content.Context;
import android.os.Bundle;

/**
 * Lets a component receive a new Context and restore non-serializable state after it is recreated.
 */
public interface DownloaderComponent {
	
	/**
	 * Restore non-serializable state.
	 * @param bundle
	 */
	void restoreState(Bundle bundle);
	
	
	/**
	 * Replace current context.
	 * 
	 * @param ctx
	 */
	void attach(Context ctx);

}
