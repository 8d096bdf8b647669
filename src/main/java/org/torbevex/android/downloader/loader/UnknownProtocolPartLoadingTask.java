/*
 * Part-loading task whose stream opening always fails with FileNotFoundException. The message
 * names the item's URL, so loading a part of an item without a recognized protocol yields that
 * error instead of data.
 */
package org.torbevex.android.downloader.loader;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.torbevex.android.downloader.data.LoadingItem;
import org.torbevex.android.downloader.data.Part;

/**
 * This task is given when explicit protocol is not found in url
 */
public class UnknownProtocolPartLoadingTask extends BasePartLoadingTask {
	
	/**
	 * Factory for this task type; it forwards its arguments straight to the constructor.
	 */
	public static final PartLoadingTaskFactory FACTORY = new PartLoadingTaskFactory() {
		@Override
		public BasePartLoadingTask createTask(int number,
				ItemLoadingTask parent, LoadingItem item, Part[] parts,
				Context context, LoadingSpeedCalibration calibration) {
			return new UnknownProtocolPartLoadingTask(number, parent, item, 
					parts, context, calibration);
		}
	};

	// ------------ fields ---------------
	
	private String mUrl;
	
	// ------------ methods --------------------
	
	public UnknownProtocolPartLoadingTask(int number, ItemLoadingTask parent,
			LoadingItem item, Part[] parts, Context context,
			LoadingSpeedCalibration calibration) {
		super(number, parent, item, parts, context, calibration);
		// Kept from the item at construction so the error message can show it. The link passed to
		// openInputStream is not used.
		mUrl = item.url;
	}

	@Override
	protected InputStream openInputStream(String link, LoadingItem item,
			Part part, RandomAccessFile out) throws Exception {
		// Thrown on every call, whatever the link, part or output file.
		throw new FileNotFoundException(
				"Unsupported protocol or protocol is missing in link: " + mUrl);
	}

}
