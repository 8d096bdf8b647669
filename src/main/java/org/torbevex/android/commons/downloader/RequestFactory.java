/*
 * Builds GET and HEAD requests for a URL, with an availability flag and component lifecycle.
 */
package org.torbevex.android.commons.downloader;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;

public interface RequestFactory extends DownloaderComponent{
	HttpHead createHead(String url) ;

	boolean isAvailable();

	HttpGet createGet(String url);
}
