/*
 * Shows download progress as a size text and a percentage bar built from a maximum, a primary
 * value and an optional secondary value. Each setter stores its value and redraws at once, so the
 * three can be set in any order. Nothing is drawn until maximum and primary value are both
 * positive.
 */
package org.torbevex.android.downloader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.torbevex.android.commons.util.Formatter;
import org.torbevex.android.downloader.R;

@EViewGroup(R.layout.v_empty_space)
public class DownloadProgressView extends LinearLayout {
	@ViewById(R.id.text)
	TextView messageText;
	@ViewById(R.id.progress)
	ProgressBar progressBar;

	private long maximum;
	private long primaryValue;
	private long secondaryValue;


	public DownloadProgressView(Context context) {
		super(context);
	}

	public DownloadProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaximum(long maximum) {
		this.maximum = maximum;
		updateProgressText();
	}

	private void updateProgressText() {
		// With a zero or negative maximum or primary value, the text and the bar keep whatever
		// they last showed.
		if (maximum > 0 && primaryValue > 0) {
			String secondarySize = "";
			if (secondaryValue > 0) {
				secondarySize = Formatter.formatSize(secondaryValue, true) + " / ";
			}
			String primarySize = Formatter.formatSize(primaryValue, true);
			String fullSize = Formatter.formatSize(maximum, true);
			String text = secondarySize + primarySize + " / " + fullSize;
			messageText.setText(text);

			if (secondaryValue > 0) {
				// The bar fills with the share of maximum not covered by primaryValue, and the
				// secondary bar adds secondaryValue on top. For example, maximum 1000, primary 250
				// and secondary 100 give the text of sizes 100, 250 and 1000 joined by slashes,
				// progress 75 and secondary progress 85.
				progressBar.setProgress((int) (100f / maximum * (maximum - primaryValue)));
				progressBar.setSecondaryProgress((int) (100f / maximum * (maximum - primaryValue + secondaryValue)));
			} else {
				progressBar.setProgress((int) (100f / maximum * (maximum - primaryValue)));
				progressBar.setSecondaryProgress(0);
			}
		}
	}

	public void setPrimaryValue(long primaryValue) {
		this.primaryValue = primaryValue;
		updateProgressText();
	}

	public void setSecondaryValue(long secondaryValue) {
		this.secondaryValue = secondaryValue;
		updateProgressText();
	}
}
