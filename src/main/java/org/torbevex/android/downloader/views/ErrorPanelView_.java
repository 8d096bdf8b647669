/*
 * Gives ErrorPanelView a filled body whether it comes from XML or from build. Until
 * onFinishInflate has run, the message text, the three buttons, the credential fields and the
 * check box are all unset, so nothing should touch them before then.
 */
package org.torbevex.android.downloader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.torbevex.android.downloader.R;

/**
 * The inflating subclass of ErrorPanelView: the first onFinishInflate fills the panel with
 * v_error_panel, binds the fields and registers the click listeners.
 */
public final class ErrorPanelView_ extends ErrorPanelView {
	private boolean alreadyInflated_ = false;

	public ErrorPanelView_(Context context) {
		super(context);
	}

	public ErrorPanelView_(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each of the three constructors, for code, plain XML and styled XML, leaves inflation to
	 * onFinishInflate.
	 */
	public ErrorPanelView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static ErrorPanelView build(Context context) {
		ErrorPanelView_ instance = new ErrorPanelView_(context);
		instance.onFinishInflate();
		return instance;
	}

	/**
	 * Inflates only once, so a second call (e.g. from build) does not add the views again.
	 */
	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.v_error_panel, this);
			// Bound only after inflation, so findViewById can see the layout's children.
			onViewChanged();
		}
		super.onFinishInflate();
	}

	private void onViewChanged() {
		messageText = (TextView) findViewById(R.id.error_text);
		button1 = (Button) findViewById(R.id.error_button1);
		button2 = (Button) findViewById(R.id.error_button2);
		button3 = (Button) findViewById(R.id.error_button3);
		userNameField = (EditText) findViewById(R.id.authName);
		passwordField = (EditText) findViewById(R.id.authPass);
		neverAskAgainCheckBox = (CheckBox) findViewById(R.id.checkBox);
		// Each view is optional; one the layout lacks stays null and gets no listener.
		if (button1 != null) {
			button1.setOnClickListener(new ErrorPanelFirstButtonListener(this));
		}
		if (button2 != null) {
			button2.setOnClickListener(new ErrorPanelSecondButtonListener(this));
		}
		if (button3 != null) {
			button3.setOnClickListener(new ErrorPanelThirdButtonListener(this));
		}
		if (neverAskAgainCheckBox != null) {
			neverAskAgainCheckBox.setOnClickListener(new ErrorPanelCheckBoxListener(this));
		}
	}
}
