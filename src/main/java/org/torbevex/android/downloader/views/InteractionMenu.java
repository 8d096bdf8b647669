/*
 * Drives an inline prompt for a download item that needs the user's input, reusing one message
 * view, two buttons and two credential fields for every case. bindViews must run first to store
 * the host activity and fragment and to find the widgets. showItem then picks a layout from the
 * item's statusReason and attaches listeners that reach back into this menu for the activity,
 * fragment and inputs. Several of those listeners finish a Finishable host; dismiss does the same
 * or, for other hosts, hides the prompt.
 */
package org.torbevex.android.downloader.views;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.torbevex.android.commons.util.StoragePermissions;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.DownloadStatus2;

public class InteractionMenu {

	/**
	 * Must equal the request code PermissionRequestListener passes, or handlePermissionResult
	 * ignores the result.
	 */
	private static final int REQUEST_PERMISSIONS = 1;
	/**
	 * Package-visible so the listeners in this package can start services and activities from it.
	 */
	Activity activity;
	Fragment fragment;
	EditText userNameInput;
	EditText passwordInput;
	private TextView messageText;
	private Button button1;
	private Button button2;
	private View menuView;
	private DownloadInfo item;

	/**
	 * The given view must contain the interaction_menu layout with all five widgets, since later
	 * calls use them without checks.
	 */
	public void bindViews(Activity activity, Fragment fragment, View view) {
		this.activity = activity;
		this.fragment = fragment;
		menuView = view.findViewById(R.id.interaction_menu);
		messageText = (TextView) menuView.findViewById(R.id.message_text);
		button1 = (Button) menuView.findViewById(R.id.btn_interaction_menu1);
		button2 = (Button) menuView.findViewById(R.id.btn_interaction_menu2);
		userNameInput = (EditText) menuView.findViewById(R.id.user_name);
		passwordInput = (EditText) menuView.findViewById(R.id.password);
	}

	public void showItem(DownloadInfo item) {
		// The item is stored only when a prompt is shown, so handlePermissionResult works on the
		// last item that needed interaction.
		if (!item.isRequireUserInteraction()) {
			menuView.setVisibility(View.GONE);
		} else {
			this.item = item;
			menuView.setVisibility(View.VISIBLE);
			DownloadStatus2 type;
			// statusReason must be the exact name of a DownloadStatus2 constant. Any other value,
			// null included, hides both buttons and leaves the message text as it was.
			try {
				 type = DownloadStatus2.valueOf(item.statusReason);
			} catch (Exception ex) {
				button1.setVisibility(View.GONE);
				button2.setVisibility(View.GONE);
				return;
			}
			// Constants without a branch here show the menu with whatever the previous prompt left
			// behind.
			if (type == DownloadStatus2.HTML_TYPE) {
				showHtmlPrompt(item);
			} else if (type == DownloadStatus2.AUTHORIZATION_TYPE) {
				showAuthRequired(item);
			} else if (type == DownloadStatus2.DUPLICATE_NAME) {
				showDuplicateName(item);
			} else if (type == DownloadStatus2.LINK_HAS_NO_DATA) {
				showBadLink(item);
			} else if (type == DownloadStatus2.REQUEST_WRITE_PERMISSION) {
				showPermissionRequest(item);
			}
		}
	}

	/**
	 * Below Android M no button is shown, only the message, because Fragment.requestPermissions
	 * needs API 23.
	 */
	private void showPermissionRequest(DownloadInfo item) {
		messageText.setText(R.string.error_need_write_permission);
		userNameInput.setVisibility(View.GONE);
		passwordInput.setVisibility(View.GONE);
		button1.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			button1.setVisibility(View.VISIBLE);
			button1.setText(R.string.button_give_permission);
			button1.setOnClickListener(new PermissionRequestListener(this));
		}

	}

	/**
	 * Returns true only when the request code matches and storage permissions are now held; the
	 * resume dialog is then shown for the stored item and closes the menu through DismissRunnable.
	 * Any other result returns false and changes nothing.
	 */
	public boolean handlePermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == REQUEST_PERMISSIONS && StoragePermissions.hasStoragePermissions(activity)) {
			StoragePermissions.showResumeDialog(activity, item, new DismissRunnable(this));
			return true;
		}
		return false;
	}

		/**
		 * Closes a Finishable host; for any other host it hides the prompt and leaves the host
		 * open.
		 */
		final void dismiss() {
			if (activity instanceof Finishable) {
				activity.finish();
			} else {
				menuView.setVisibility(View.GONE);
			}
		}

	/**
	 * Each show method sets the visibility of every widget it uses and replaces the button
	 * listeners, because the views carry over from the previous prompt.
	 */
	private void showBadLink(DownloadInfo item) {
		messageText.setText(R.string.bad_link_with_no_data_warning);
		userNameInput.setVisibility(View.GONE);
		passwordInput.setVisibility(View.GONE);
		button1.setVisibility(View.VISIBLE);
		button1.setText(R.string.menu_retry);
		button1.setOnClickListener(new RetryLinkListener(this, item));
		button2.setVisibility(View.VISIBLE);
		button2.setText(R.string.open_link_label);
		button2.setOnClickListener(new OpenLinkListener(this, item));
	}

	private void showDuplicateName(DownloadInfo item) {
		messageText.setText(R.string.file_already_exists);
		button1.setVisibility(View.VISIBLE);
		button2.setVisibility(View.VISIBLE);
		userNameInput.setVisibility(View.GONE);
		passwordInput.setVisibility(View.GONE);
		button1.setText(R.string.menu_update_link);
		button2.setText(R.string.menu_rename);
		button1.setOnClickListener(new UpdateLinkListener(this, item));
		button2.setOnClickListener(new RenameItemListener(this, item));
	}

	private void showAuthRequired(DownloadInfo item) {
		messageText.setText(R.string.authentication_required);
		button1.setVisibility(View.VISIBLE);
		button1.setText(android.R.string.ok);
		button2.setVisibility(View.GONE);
		userNameInput.setVisibility(View.VISIBLE);
		passwordInput.setVisibility(View.VISIBLE);
		// Credentials kept on the item in authName and authPass prefill the form.
		userNameInput.setText(item.authName);
		passwordInput.setText(item.authPass);
		button1.setOnClickListener(new AuthSubmitListener(this, item));
	}

	private void showHtmlPrompt(DownloadInfo item) {
		userNameInput.setVisibility(View.GONE);
		passwordInput.setVisibility(View.GONE);
		button1.setVisibility(View.VISIBLE);
		button2.setVisibility(View.VISIBLE);
		messageText.setText(R.string.loading_page_warning);
		button1.setText(R.string.menu_change_link);
		button2.setText(R.string.menu_load_page);
		button1.setOnClickListener(new ChangeLinkListener(this, item));
		button2.setOnClickListener(new LoadPageListener(this, item));

	}

}
