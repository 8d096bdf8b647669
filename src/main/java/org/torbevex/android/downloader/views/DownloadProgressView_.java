/*
 * Builds its content on the first onFinishInflate: it inflates v_empty_space into itself and binds
 * messageText and progressBar from it.
 */
package org.torbevex.android.downloader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.torbevex.android.downloader.R;

/**
 * The inflating subclass of DownloadProgressView: the first onFinishInflate fills it with
 * v_empty_space and binds the text and the bar.
 */
public final class DownloadProgressView_ extends DownloadProgressView {
	private boolean alreadyInflated_ = false;

	public DownloadProgressView_(Context context) {
		super(context);
	}

	public DownloadProgressView_(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * For creation in code, where no layout inflater calls onFinishInflate; this call does that
	 * step instead.
	 */
	public static DownloadProgressView build(Context context) {
		DownloadProgressView_ instance = new DownloadProgressView_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		// The flag stops a second call from adding the layout's children twice.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.v_empty_space, this);
			messageText = (TextView) findViewById(R.id.text);
			progressBar = (ProgressBar) findViewById(R.id.progress);
		}
		// The base onFinishInflate runs on every call, after the fields are bound on the first
		// one.
		super.onFinishInflate();
	}
}
