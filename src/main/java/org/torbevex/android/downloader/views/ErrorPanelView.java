/*
 * Shows one of a fixed set of error states, picking for each a message, up to three labelled
 * buttons, and optional credential fields or a checkbox. showError stores the state, resets every
 * optional widget through setVisibleButtonsCount, then applies that state's extras. User actions
 * go to a single ErrorPanelListener together with the stored state, so clicks have no effect until
 * a listener is set.
 */
package org.torbevex.android.downloader.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.torbevex.android.downloader.R;

@EViewGroup(R.layout.v_error_panel)
public class ErrorPanelView extends RelativeLayout {

	@ViewById(R.id.error_text)
	TextView messageText;
	@ViewById(R.id.error_button1)
	Button button1;
	@ViewById(R.id.error_button2)
	Button button2;
	@ViewById(R.id.error_button3)
	Button button3;

	/**
	 * Shown only for STATE_AUTHENTICATION_REQUIRED; its text is read back through getInput1 and
	 * getInput2.
	 */
	@ViewById(R.id.authName)
	EditText userNameField;
	@ViewById(R.id.authPass)
	EditText passwordField;

	/**
	 * Shown only for STATE_LOADING_PAGE_WARNING; its changes reach the listener through
	 * onCheckedConfirmed.
	 */
	@ViewById(R.id.checkBox)
	CheckBox neverAskAgainCheckBox;


	/**
	 * Codes passed to showError and echoed back to the listener; STATE_HIDDEN hides the panel
	 * instead of showing a message.
	 */
	public static final int STATE_HIDDEN = 0;
	public static final int STATE_UNSUPPORTED_PROTOCOL = 1;
	public static final int STATE_NO_PROTOCOL_ERROR = 2;
	public static final int STATE_BAD_URL_ERROR = 3;
	public static final int STATE_NO_FILE_EXTENSION_ERROR = 4;
	public static final int STATE_NO_NAME_ERROR = 5;
	public static final int STATE_NO_URL_ERROR = 6;
	public static final int STATE_BAD_DIR_ERROR = 7;
	public static final int STATE_FILE_ALREADY_EXISTS = 8;
	public static final int STATE_BAD_NAME_ERROR = 9;
	public static final int STATE_HTTP_ERROR = 10;
	public static final int STATE_AUTHENTICATION_REQUIRED = 11;
	public static final int STATE_LOADING_PAGE_WARNING = 12;
	public static final int STATE_NEED_WRITE_PERMISSION = 13;
	public static final int STATE_FAILED_TO_CREATE_FILE = 14;

	/**
	 * Counts accepted by setVisibleButtonsCount, which also takes 0; any other count throws
	 * IllegalArgumentException.
	 */
	public static final int BUTTON_COUNT_ONE = 1;
	public static final int BUTTON_COUNT_TWO = 2;
	public static final int BUTTON_COUNT_THREE = 3;

	/**
	 * Last code given to showError, reported with every button or checkbox event so the listener
	 * knows which error the user answered.
	 */
	private int state;

	private Object[] arguments;
	private ErrorPanelListener listener;

	/**
	 * Returns the user name field's text, which STATE_AUTHENTICATION_REQUIRED may prefill from
	 * args[0].
	 */
	public String getInput1() {
		return userNameField.getText().toString();
	}

	/**
	 * Returns the password field's text, prefilled from args[1] for authentication.
	 */
	public String getInput2() {
		return passwordField.getText().toString();
	}

	public ErrorPanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ErrorPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ErrorPanelView(Context context) {
		super(context);
	}

	/**
	 * Replaces any earlier listener; passing null turns click reporting off.
	 */
	public void setOnErrorButtonClickedListener(ErrorPanelListener listener) {
		this.listener = listener;
	}

	/**
	 * Only STATE_HTTP_ERROR and STATE_AUTHENTICATION_REQUIRED read args. A nonzero code without a
	 * case below makes the panel visible but leaves the previous message and buttons.
	 */
	public void showError(int errorCode, Object... args) {
		state = errorCode;
		arguments = args;
		if (errorCode == STATE_HIDDEN) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			// Every case calls setVisibleButtonsCount before changing widgets, because that call
			// hides the fields and checkbox and re-enables all buttons, which would undo any
			// earlier change.
			switch (errorCode) {
				case STATE_UNSUPPORTED_PROTOCOL:
					setVisibleButtonsCount(0);
					messageText.setText(R.string.unsupported_protocol);
					break;
				case STATE_NO_PROTOCOL_ERROR:
					setVisibleButtonsCount(BUTTON_COUNT_ONE);
					messageText.setText(R.string.no_rotocol_error);
					button1.setText(R.string.button_use_default);
					break;
				case STATE_BAD_URL_ERROR:
					setVisibleButtonsCount(BUTTON_COUNT_ONE);
					messageText.setText(R.string.bad_url_error);
					button1.setText(R.string.button_clear);
					break;
				case STATE_NO_FILE_EXTENSION_ERROR:
					setVisibleButtonsCount(0);
					messageText.setText(R.string.no_file_extention_error);
					break;
				case STATE_NO_NAME_ERROR:
					setVisibleButtonsCount(0);
					messageText.setText(R.string.no_name_error);
					break;
				case STATE_NO_URL_ERROR:
					setVisibleButtonsCount(0);
					messageText.setText(R.string.no_url_error);
					break;
				case STATE_BAD_DIR_ERROR:
					setVisibleButtonsCount(BUTTON_COUNT_ONE);
					messageText.setText(R.string.bad_dir_error);
					button1.setText(R.string.button_select_folder);
					break;
				case STATE_FILE_ALREADY_EXISTS:
					setVisibleButtonsCount(BUTTON_COUNT_THREE);
					messageText.setText(R.string.file_already_exists);
					button1.setText(R.string.remove_file_button);
					button2.setText(R.string.menu_update_link);
					button3.setText(R.string.menu_open);
					break;
				case STATE_BAD_NAME_ERROR:
					setVisibleButtonsCount(0);
					messageText.setText(R.string.bad_name_error);
					break;
				case STATE_HTTP_ERROR:
					setVisibleButtonsCount(BUTTON_COUNT_TWO);
					// Only the String "0" picks the network message; an Integer 0 fails equals and
					// falls through to the formatted message, where args fill the http_error
					// placeholders.
					if (args != null && args.length > 0 && "0".equals(args[0])) {
						messageText.setText(R.string.common_google_play_services_network_error_title);
					} else {
						messageText.setText(getContext().getString(R.string.http_error, args));
					}
					button1.setText(R.string.button_ignore);
					button2.setText(R.string.open_link_label);
					break;
				case STATE_AUTHENTICATION_REQUIRED:
					setVisibleButtonsCount(BUTTON_COUNT_TWO);
					messageText.setText(R.string.authentication_required);
					button1.setText(R.string.button_ignore);
					button2.setText(android.R.string.ok);
					userNameField.setVisibility(VISIBLE);
					passwordField.setVisibility(VISIBLE);
					// Both prefill values must be non-null, since toString is called on them; with
					// fewer than two args the fields keep their previous text.
					if (args != null && args.length >= 2) {
						userNameField.setText(args[0].toString());
						passwordField.setText(args[1].toString());
					}
					userNameField.requestFocus();
					break;
				case STATE_LOADING_PAGE_WARNING:
					setVisibleButtonsCount(BUTTON_COUNT_TWO);
					messageText.setText(R.string.loading_page_warning);
					button1.setText(R.string.menu_load_page);
					button2.setText(R.string.open_link_label);
					neverAskAgainCheckBox.setVisibility(VISIBLE);
					neverAskAgainCheckBox.setText(R.string.never_ask_me_again);
					break;
				case STATE_NEED_WRITE_PERMISSION:
					setVisibleButtonsCount(BUTTON_COUNT_THREE);
					messageText.setText(R.string.error_need_write_permission);
					button1.setText(R.string.button_give_permission);
					// Before Android M the permission button stays visible but disabled, since
					// runtime permission requests need API 23.
					button1.setEnabled(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
					button2.setText(R.string.select_dir_text);
					button3.setText(R.string.button_ignore);
					break;
				case STATE_FAILED_TO_CREATE_FILE:
					setVisibleButtonsCount(BUTTON_COUNT_THREE);
					messageText.setText(R.string.error_failed_to_create_file);
					button1.setText(R.string.button_retry);
					button2.setText(R.string.select_dir_text);
					button3.setText(R.string.button_ignore);
					break;
			}
		}
	}

	/**
	 * Resets the optional widgets to hidden and all buttons to enabled, then shows the first
	 * buttonsCount buttons in order. For example, 2 shows button1 and button2 and hides button3.
	 */
	private void setVisibleButtonsCount(int buttonsCount) {
		userNameField.setVisibility(GONE);
		passwordField.setVisibility(GONE);
		neverAskAgainCheckBox.setVisibility(GONE);
		button1.setEnabled(true);
		button2.setEnabled(true);
		button3.setEnabled(true);

		switch (buttonsCount) {
			case 0:
				button1.setVisibility(GONE);
				button2.setVisibility(GONE);
				button3.setVisibility(GONE);
				break;
			case 1:
				button1.setVisibility(VISIBLE);
				button2.setVisibility(GONE);
				button3.setVisibility(GONE);
				break;
			case 2:
				button1.setVisibility(VISIBLE);
				button2.setVisibility(VISIBLE);
				button3.setVisibility(GONE);
				break;
			case 3:
				button1.setVisibility(VISIBLE);
				button2.setVisibility(VISIBLE);
				button3.setVisibility(VISIBLE);
				break;
			default:
				throw new IllegalArgumentException("Supporting up to 3 buttons only. You asked " + buttonsCount + " which is wrong");
		}
	}

	/**
	 * Turns the clicked view into a 1-based index by identity against the three buttons; any other
	 * view throws IllegalStateException. With no listener set, the click is dropped.
	 */
	@Click({R.id.error_button1, R.id.error_button2, R.id.error_button3})
	void onButtonClicked(View view) {
		int buttonIndex;
		if (view == button1) {
			buttonIndex = 1;
		} else if (view == button2) {
			buttonIndex = 2;
		} else if (view == button3) {
			buttonIndex = 3;
		} else {
			throw new IllegalStateException("Unknown button clicked " + view);
		}
		if (listener != null) {
			listener.onButtonChosen(state, buttonIndex);
		}
	}

	/**
	 * Reports whether the checkbox is checked after the click, along with the current error state;
	 * the report is dropped when no listener is set.
	 */
	@Click(R.id.checkBox)
	void onCheckBoxClicked(View checkBox) {
		if (listener != null) {
			listener.onCheckedConfirmed(state, neverAskAgainCheckBox.isChecked());
		}

	}
}
