/*
 * Keyed store for downloaded content. It opens output streams, tests and removes keys, keeps a
 * timestamp per key, and maps keys to content URIs and back.
 */
package org.torbevex.android.commons.downloader;

import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.OutputStream;

public interface DownloadStorage  extends DownloaderComponent{
	OutputStream openOutputStream(Object key) throws FileNotFoundException;
	
	boolean contains(Object key);
	
	Uri createUri(Object key, String contentType); 
	
	Object fromUri(Uri uri);
	
	void setTimestamp(Object key, long timestamp);
	
	long getTimestamp(Object key);
	
	void remove(Object key);
	
	void clear();
}
