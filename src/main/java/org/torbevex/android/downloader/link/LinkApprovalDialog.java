/*
 * Asks the user whether a newly found link may replace the link of an existing download. The
 * dialog shows the new URL and, when warnOnMismatch is set, warns if the MIME type or content size
 * differs from the values given at construction. Confirming hands the link, size, cookies and
 * aFiles to ApproveClickListener; declining just closes the dialog.
 */
package org.torbevex.android.downloader.link;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.torbevex.android.commons.util.Formatter;
import org.torbevex.android.compat.DialogCompat;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.fragments.ItemDataCallback;

/**
 * Диалог подтверждения новой ссылки для существующей загрузки.
 */
public class LinkApprovalDialog implements ItemDataCallback {
	Activity activity;
	long itemId;
	private String mimeType;
	private long expectedSize;
	/**
	 * When false, both warnings stay hidden even if the values differ.
	 */
	private boolean warnOnMismatch;

	public LinkApprovalDialog(Activity activity, long itemId, String mimeType, long expectedSize, boolean warnOnMismatch) {
		this.activity = activity;
		this.itemId = itemId;
		this.mimeType = mimeType;
		this.expectedSize = expectedSize;
		this.warnOnMismatch = warnOnMismatch;
	}

	@Override
	public void showLinkDialog(String newUrl, String newMimeType, long newContentSize, String referer, String cookies, String[] aFiles) {
		// No dialog is built for a finishing activity.
		if (activity.isFinishing())
			return;
		// Inflated without a parent; the dialog builder receives it through setView.
		View view = LayoutInflater.from(activity).inflate(R.layout.d_approve_link, null);
		((TextView) view.findViewById(R.id.link_text)).setText(newUrl);
		TextView mimeTypeDiffers = (TextView) view.findViewById(R.id.type_differs_warn);
		// Either type may be null (a server need not send one); a null against a known type shows
		// the warning.
		if (!warnOnMismatch || TextUtils.equals(newMimeType, mimeType)) {
			mimeTypeDiffers.setVisibility(View.GONE);
		} else {
			mimeTypeDiffers.setVisibility(View.VISIBLE);
			mimeTypeDiffers.setText(activity.getString(R.string.content_type_differs_warn, 
					mimeType, newMimeType));
		}
		TextView sizeDiffers = (TextView) view.findViewById(R.id.size_differs_warn);
		// Sizes compare exactly: an expected 1048576 against a new 1048577 still shows the
		// warning.
		if (!warnOnMismatch || newContentSize == expectedSize) {
			sizeDiffers.setVisibility(View.GONE);
		} else {
			sizeDiffers.setVisibility(View.VISIBLE);
			// formatSize may return null, which is replaced by the unknown-size text; the warning
			// shows the old value first, then the new one.
			String newSizeStr = Formatter.formatSize(newContentSize, false);
			if (newSizeStr == null)
				newSizeStr = activity.getString(R.string.unknown_size);
			String oldSizeStr = Formatter.formatSize(expectedSize, false);
			if (oldSizeStr == null)
				oldSizeStr = activity.getString(R.string.unknown_size);
			sizeDiffers.setText(activity.getString(R.string.file_size_differs_warning, 
					oldSizeStr, newSizeStr));
		}

		DialogCompat builder = DialogCompat.create(activity);
		builder.setTitle(R.string.can_use_this_link_dialog_title);
		builder.setView(view);
		builder.setPositiveButton(android.R.string.yes, new ApproveClickListener(this, newUrl, newContentSize, cookies, aFiles));
		// No has no listener, so declining leaves the download unchanged.
		builder.setNegativeButton(android.R.string.no, null);
		builder.build().show();
	}

	
}
