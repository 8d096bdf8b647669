/*
 * A plain record of an item's name, URL, path and size, with no behavior.
 */
package org.torbevex.android.downloader.data;

public class ItemRecord {
	public String name;
	public String url;
	public String path;
	public long size;
}
