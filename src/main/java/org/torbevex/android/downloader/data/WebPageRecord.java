/*
 * Plain mutable holder for one stored page row, filled by WebPageRecordAccess.readCursor.
 */
package org.torbevex.android.downloader.data;

public class WebPageRecord {
	public String title;
	public String link;
	public String iconUrl;
	public long id;
}
