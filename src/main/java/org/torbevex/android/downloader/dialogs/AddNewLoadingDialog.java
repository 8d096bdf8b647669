package org.torbevex.android.downloader.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.ResourceCursorAdapter;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import org.torbevex.android.compat.AlertDialogBuilderCompat;
import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.Log;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.LoadingItemActivity;
import org.torbevex.android.downloader.data.AllowedConnection;
import org.torbevex.android.downloader.data.LoadingItem;
import org.torbevex.android.downloader.data.LoadingItemAccess;
import org.torbevex.android.downloader.dialogs.SelectDirectoryDialog.DirectorySelectedListener;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.utils.RecentlyUsedDirs;

/**
 * An instance serves one dialog: createContentView assigns every view field, so createDialog must
 * run before any method that touches the widgets.
 */
public class AddNewLoadingDialog {

	/**
	 * Called on the UI thread after ManageItemService.addNewItem, and only when checkErrors
	 * returned NONE.
	 */
	public interface DownloadAddedListener {

		void downloadAdded();

	}

	private static final String TAG = "AddNewLoadingDialog";

	private Activity mActivity;

	private Spinner mConnectionTypeSpinner;

	private SharedPreferences mPreferences;

	/**
	 * Null means the spinner starts from the "common_pref_allowed_connection" preference instead
	 * of this value.
	 */
	private AllowedConnection mAllowedConnection;

	/**
	 * Null means the "common_pref_allow_parts" preference, default true, decides the checkbox.
	 */
	private Boolean mIsPartsDownloadAllowed;

	private EditText mUrlText;

	private AutoCompleteTextView mNameText;

	private CheckBox mCheckAllowParts;

	private View mSelectDirButton;

	private Button mErrorButton1;

	private Button mErrorButton2;

	private Button mErrorButton3;

	private TextView mErrorText;

	/**
	 * Rendered by initializeErrors when the views are built; a recreated dialog receives it
	 * through the constructor.
	 */
	private Error mError = Error.NONE;

	/**
	 * Starts as the caller's value; readViews overwrites it, and the recreated dialog is given it.
	 */
	private String mUrl;

	private String mName;

	private String mDir;

	private RecentlyUsedDirs mRecentlyUsedDirs;

	private ImageView mPasteButton;

	private Spinner mDirSpinner;

	private DownloadAddedListener mListener;

	private View mErrorPanel;

	/**
	 * Never shown in the form; passed on unchanged to addNewItem and to any recreated dialog.
	 */
	private String mParentPageLink;

	/**
	 * Set by the dismiss listener so an autocomplete query that finishes later closes its cursor
	 * instead of attaching it.
	 */
	private boolean mDismissed;

	private static enum Error {
		NONE, FILE_EXISTS, NO_NAME, NO_URL, BAD_URL, NO_PROTOCOL, BAD_DIR, BAD_PROTOCOL, NO_FILE_EXTENTION;
	}

	private AddNewLoadingDialog(Activity ctx, String url, String name,
			String dir, AllowedConnection allowedConnection,
			Boolean allowParts, DownloadAddedListener listener, Error error,
			String parentPageLink) {
		mActivity = ctx;
		mUrl = url;
		mName = name;
		mDir = dir;
		mListener = listener;
		mError = error;
		mParentPageLink = parentPageLink;
		mAllowedConnection = allowedConnection;
		mIsPartsDownloadAllowed = allowParts;
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
		// Recent directories kept in a private preferences file; the same object is the directory
		// spinner's adapter.
		mRecentlyUsedDirs = new RecentlyUsedDirs(mActivity.getSharedPreferences(
				"RecentlyUsedDirs", Context.MODE_PRIVATE), 10, LayoutInflater
				.from(mActivity));
	}

	public AddNewLoadingDialog(Activity ctx, Uri url, String name, String dir,
			String parentPageLink, DownloadAddedListener listener) {
		// A null Uri becomes "", which initalizeViews treats as no URL; connection and parts stay
		// null so the preferences supply them.
		this(ctx, url == null ? "" : url.toString(), name, dir,
				null, null, listener, Error.NONE, parentPageLink);
	}

	public AddNewLoadingDialog(Activity ctx, String uri, String name,
			String dir, AllowedConnection allowedConnection,
			boolean allowedParts, DownloadAddedListener listener) {
		// The boolean is boxed, so here the checkbox always follows the caller and never the
		// preference.
		this(ctx, uri, name, dir, allowedConnection, allowedParts, listener,
				Error.NONE, null);
	}

	private View createContentView(AtomicReference<Dialog> dialogRef) {
		View v = LayoutInflater.from(mActivity).inflate(
				R.layout.d_ask_for_name, null);

		mNameText = (AutoCompleteTextView) v.findViewById(R.id.name_edit);
		mUrlText = (EditText) v.findViewById(R.id.url_edit);
		mDirSpinner = (Spinner) v.findViewById(R.id.dir_edit);
		mPasteButton = (ImageView) v.findViewById(R.id.paste_button);
		mCheckAllowParts = (CheckBox) v
				.findViewById(R.id.allow_parts_download);
		mConnectionTypeSpinner = (Spinner) v
				.findViewById(R.id.allowed_connection_spinner);
		mSelectDirButton = v.findViewById(R.id.select_dir_button);

		mErrorPanel = v.findViewById(R.id.error_panel);
		mErrorButton1 = (Button) v.findViewById(R.id.error_button1);
		mErrorButton2 = (Button) v.findViewById(R.id.error_button2);
		mErrorButton3 = (Button) v.findViewById(R.id.error_button3);
		mErrorText = (TextView) v.findViewById(R.id.error_text);

		// Must come after the findViewById calls, because initalizeViews and initializeErrors use
		// these fields.
		initalizeViews(dialogRef);

		// Loads names of existing items off the UI thread to feed the name field's autocomplete.
		new AsyncTask<Void, Void, Cursor>() {
			LoadingItemAccess access = new LoadingItemAccess(
					mActivity.getContentResolver());

			@Override
			protected Cursor doInBackground(Void... params) {
				// Runs after initalizeViews, so the name already filled in is the first
				// constraint.
				return access.queryNames(mNameText.getText());
			}

			@Override
			protected void onPostExecute(Cursor result) {
				// A dialog already closed gets no adapter, so nothing else would ever close this
				// cursor.
				if (mDismissed) {
					if (result != null) {
						result.close();
					}
					return;
				}
				ResourceCursorAdapter adapter = new ResourceCursorAdapter(
						mActivity, android.R.layout.simple_dropdown_item_1line,
						result) {

					@Override
					public void bindView(View view, Context context,
							Cursor cursor) {
						TextView text = (TextView) view
								.findViewById(android.R.id.text1);
						// Column 1 of the queryNames cursor is both the shown text and the text
						// put into the field on selection.
						text.setText(cursor.getString(1));
					}

					@Override
					public CharSequence convertToString(Cursor cursor) {
						return cursor.getString(1);
					}

				};

				// Later typing runs a new query through the same access object for each
				// constraint.
				adapter.setFilterQueryProvider(new FilterQueryProvider() {

					@Override
					public Cursor runQuery(CharSequence constraint) {
						return access.queryNames(constraint);
					}

				});

				mNameText.setAdapter(adapter);
			};

		}.execute();

		return v;
	}

	private void initalizeViews(final AtomicReference<Dialog> dialogRef) {
		if (!TextUtils.isEmpty(mUrl)) {
			mUrlText.setText(mUrl.toString());
		} else {
			mUrlText.requestFocus();
		}

		mPasteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) mActivity
						.getSystemService(Activity.CLIPBOARD_SERVICE);
				CharSequence clipText = clipboard.getText();
				mUrlText.setText(clipText);
				if (!TextUtils.isEmpty(clipText)) {
					Uri uri = Uri.parse(clipText.toString());
					String name = uri.getLastPathSegment();
					mNameText.setText(name);
				}
			}
		});

		// An explicit name wins; otherwise it is taken from the URL's last path segment, and with
		// no URL the field is cleared.
		if (TextUtils.isEmpty(mName)) {
			if (!TextUtils.isEmpty(mUrl)) {
				Uri uri = Uri.parse(mUrl);
				mNameText.setText(uri.getLastPathSegment());
			} else {
				mNameText.setText(null);
			}
		} else {
			mNameText.setText(mName);
		}

		if (mIsPartsDownloadAllowed == null) {
			mCheckAllowParts.setChecked(mPreferences.getBoolean(
					"common_pref_allow_parts", true));
		} else {
			mCheckAllowParts.setChecked(mIsPartsDownloadAllowed);
		}

		if (mAllowedConnection == null) {
			// Stored values "1" to "3" map to indices 0 to 2; e.g. "2" gives index 1, which
			// getAllowedConnection reads back as WIFI_AND_MOBILE.
			mConnectionTypeSpinner.setSelection(Integer.parseInt(mPreferences
					.getString(
							"common_pref_allowed_connection", "1"))
					- 1);
		} else {
			mConnectionTypeSpinner
					.setSelection(getIndexInSpinner(mAllowedConnection));
		}

		mDirSpinner.setAdapter(mRecentlyUsedDirs);
		// Each pick is recorded in the recent list and the spinner is set back to position 0.
		mDirSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mRecentlyUsedDirs.add(mDirSpinner.getItemAtPosition(position)
						.toString());
				mDirSpinner.setSelection(0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		if (TextUtils.isEmpty(mDir))
			mDirSpinner.setSelection(0);
		else {
			// Uses the position RecentlyUsedDirs reports for the given directory.
			mDirSpinner.setSelection(mRecentlyUsedDirs.getIndexOf(mDir));
		}

		mSelectDirButton.setOnClickListener(createSelectDirClickListener());

		// Shows the error panel when this instance was created with an error other than NONE.
		initializeErrors(dialogRef);
	}

	private OnClickListener createSelectDirClickListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In the BAD_DIR panel this button is the select folder action, so it is hidden
				// once the user opens the folder browser.
				if (mError == Error.BAD_DIR) {
					mErrorButton1.setVisibility(View.GONE);
				}
				DirectorySelectedListener listener = new DirectorySelectedListener() {

					@Override
					public void directorySelected(String directory) {
						// The chosen folder goes into the recent list that backs the spinner.
						mRecentlyUsedDirs.add(directory);
					}
				};
				// No dialog is shown on an activity that is closing.
				if (!mActivity.isFinishing()) {
					// The browser starts at the directory currently selected in the spinner.
					Dialog dialog = SelectDirectoryDialog.createDialog(
							mActivity, mDirSpinner.getSelectedItem()
									.toString(), listener);
					dialog.setOwnerActivity(mActivity);
					dialog.show();
				}
			}

		};
	}

	public Dialog createDialog() {
		// Filled only after builder.create, so error buttons built earlier can still reach and
		// dismiss this dialog.
		final AtomicReference<Dialog> dialogRef = new AtomicReference<Dialog>();
		final AlertDialogBuilderCompat builder = AlertDialogBuilderCompat
				.newInstance(mActivity);
		builder.setTitle(R.string.ask_for_name_dialog_title);
		builder.setView(createContentView(dialogRef));
		builder.setPositiveButton(R.string.start_button_text,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dlg, int which) {
						// This dialog is closed at once; on failure a new instance shows a fresh
						// one instead of reopening it.
						dlg.dismiss();
						new AsyncTask<Void, Void, Error>() {
							Dialog mProgress = new ProgressDialog(mActivity);

							@Override
							protected void onPreExecute() {
								// On a finishing activity mProgress becomes null, which makes
								// onPostExecute skip dismissing it.
								if (!mActivity.isFinishing()) {
									mProgress.show();
								} else {
									mProgress = null;
								}
								// Widgets are read here on the UI thread, so doInBackground works
								// only on the copied fields.
								readViews();
							}

							@Override
							protected Error doInBackground(Void... params) {
								// Checking touches the file system and the content provider, so it
								// runs off the UI thread.
								return checkErrors();
							}

							@Override
							protected void onPostExecute(Error result) {
								if (mProgress != null) {
									if (!mActivity.isFinishing()) {
										if (mProgress.isShowing()) {
											mProgress.dismiss();
										}
									}
								}
								if (result != Error.NONE) {
									try {
										// cancelAdd stores the error in mError, which the new
										// instance takes in and shows through initializeErrors.
										cancelAdd(result);
										if (!mActivity.isFinishing()) {
											// Gets the values just read, so the user sees their
											// own input again with the error panel.
											new AddNewLoadingDialog(mActivity,
													mUrl, mName, mDir,
													mAllowedConnection,
													mIsPartsDownloadAllowed,
													mListener, mError,
													mParentPageLink)
													.createDialog().show();
										}
									} catch (Exception e) {
									}
								} else {
									Log.d(TAG, "adding new loading");
									// Reaching here means mUrl parsed as a java.net.URL with a
									// supported scheme.
									Uri uri = Uri.parse(mUrl);
									ManageItemService.addNewItem(mActivity,
											uri, mName, mDir,
											mAllowedConnection,
											mIsPartsDownloadAllowed,
											mParentPageLink);
									if (mListener != null) {
										mListener.downloadAdded();
									}
								}
							}

						}.execute();
					}

				});

		Dialog dialog = builder.create();

		dialogRef.set(dialog);
		// Closing ends autocomplete: the adapter's cursor is closed and late query results are
		// told to close theirs.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dlg) {
				mDismissed = true;
				CursorAdapter adapter = (CursorAdapter) mNameText.getAdapter();
				if (adapter != null) {
					adapter.getCursor().close();
				}
			}
		});

		return dialog;
	}

	/**
	 * Checks run in a fixed order and the first failure is returned, so a URL error hides any name
	 * or directory problem; a dialog with all fields empty reports NO_URL.
	 */
	protected Error checkErrors() {
		Log.d(TAG, "check link");
		Error e;
		if (TextUtils.isEmpty(mUrl)) {
			e = Error.NO_URL;
		} else {
			Log.d(TAG, "check url validness");
			if (!validUrl(mUrl)) {
				if (mUrl.matches(".*?://.*")) {
					e = Error.BAD_URL;
				} else {
					e = Error.NO_PROTOCOL;
				}
			} else {
				Log.d(TAG, "check protocol");
				if (!validProtocol(mUrl)) {
					e = Error.BAD_PROTOCOL;
				} else {
					Log.d(TAG, "check name");
					if (TextUtils.isEmpty(mName)) {
						e = Error.NO_NAME;
					} else {
						// The name needs a dot: "archive.zip" passes, "archive" fails, and
						// "archive." passes because the part after the dot may be empty.
						if (!mName.matches(".*?\\.[^.]*$")) {
							e = Error.NO_FILE_EXTENTION;
						} else {
							Log.d(TAG, "check directory");
							if (TextUtils.isEmpty(mDir)
									|| !new File(mDir).isDirectory()) {
								e = Error.BAD_DIR;
							} else {
								Log.d(TAG, "check output file already exists");
								// The file checked is mName inside mDir, as built by
								// getOutputFile.
								if (getOutputFile().exists()) {
									e = Error.FILE_EXISTS;
								} else {
									Log.d(TAG, "check name already exists");
									LoadingItemAccess access = new LoadingItemAccess(
											mActivity.getContentResolver());
									// An item already stored under this name also counts as
									// FILE_EXISTS, even when no file is on disk.
									e = access.selectByName(mName) != null ? Error.FILE_EXISTS
											: Error.NONE;
								}
							}
						}
					}
				}
			}
		}
		return e;
	}

	public static boolean validProtocol(String url) {
		int protocolEnd = url.indexOf("://");
		if (protocolEnd >= 0) {
			return LoaderDroid.isSupportedProtocol(url.substring(0,
					protocolEnd));
		}
		return false;
	}

	/**
	 * Replaces the constructor values too, so defaults taken from preferences are kept as if
	 * picked by the user.
	 */
	private void readViews() {
		mAllowedConnection = getAllowedConnection();
		mIsPartsDownloadAllowed = mCheckAllowParts.isChecked();
		mUrl = mUrlText.getText().toString();
		mName = mNameText.getText().toString();
		mDir = mDirSpinner.getSelectedItem().toString();
	}

	private void cancelAdd(Error error) {
		mError = error;
		final AtomicReference<Dialog> dialogRef = new AtomicReference<Dialog>();
		initializeErrors(dialogRef);
	}

	/**
	 * Any exception from the URL constructor counts as invalid, including MalformedURLException
	 * for a missing or unknown scheme.
	 */
	private boolean validUrl(String url) {
		boolean res;
		try {
			new URL(url);
			res = true;
		} catch (Exception e) {
			res = false;
		}
		return res;
	}

	private AllowedConnection getAllowedConnection() {
		AllowedConnection connection;
		// Positions 0 to 2 give WIFI_ONLY, WIFI_AND_MOBILE and ROAMING; any other position, such
		// as -1 with nothing selected, gives WIFI_ONLY. getIndexInSpinner maps back.
		switch (mConnectionTypeSpinner.getSelectedItemPosition()) {
		case 0:
			connection = AllowedConnection.WIFI_ONLY;
			break;
		case 1:
			connection = AllowedConnection.WIFI_AND_MOBILE;
			break;
		case 2:
			connection = AllowedConnection.ROAMING;
			break;
		default:
			connection = AllowedConnection.WIFI_ONLY;
			break;
		}
		return connection;
	}

	private int getIndexInSpinner(AllowedConnection allowedConnection) {
		int ind;
		switch (allowedConnection) {
		case WIFI_AND_MOBILE:
			ind = 1;
			break;
		case ROAMING:
			ind = 2;
			break;
		default:
			ind = 0;
			break;
		}
		return ind;
	}

	/**
	 * Button 1 is shown by default and buttons 2 and 3 only for FILE_EXISTS; each error sets the
	 * text and the actions of the visible buttons.
	 */
	private void initializeErrors(final AtomicReference<Dialog> dialogRef) {
		if (mError == Error.NONE) {
			mErrorPanel.setVisibility(View.GONE);
		} else {
			mErrorButton1.setVisibility(View.VISIBLE);
			mErrorButton2.setVisibility(View.GONE);
			mErrorButton3.setVisibility(View.GONE);
			// An existing file or item gets three choices: remove it, point it at the new URL, or
			// open it.
			if (mError == Error.FILE_EXISTS) {
				mErrorText.setText(R.string.file_already_exists);
				mErrorButton1.setText(R.string.remove_file_button);
				mErrorButton2.setText(R.string.menu_update_link);
				mErrorButton3.setText(R.string.menu_open);

				mErrorButton2.setVisibility(View.VISIBLE);
				mErrorButton3.setVisibility(View.VISIBLE);

				mErrorButton1.setOnClickListener(createRemoveFileListener());
				mErrorButton2
						.setOnClickListener(createUpdateLinkListener(dialogRef));
				mErrorButton3.setOnClickListener(createOpenListener(dialogRef));
			} else if (mError == Error.BAD_DIR) {
				mErrorText.setText(R.string.bad_dir_error);
				mErrorButton1.setText(R.string.button_select_folder);
				mErrorButton1.setOnClickListener(createSelectDirClickListener());
			} else if (mError == Error.BAD_URL) {
				mErrorText.setText(R.string.bad_url_error);
				mErrorButton1.setText(R.string.button_clear);
				mErrorButton1.setOnClickListener(createCleanUrlClickListener());
			} else if (mError == Error.NO_PROTOCOL) {
				mErrorText.setText(R.string.no_rotocol_error);
				mErrorButton1.setText(R.string.button_use_default);
				mErrorButton1.setOnClickListener(createPrependHttpClickListener());
			} else if (mError == Error.NO_URL) {
				mErrorText.setText(R.string.no_url_error);
				mErrorButton1.setVisibility(View.GONE);
			} else if (mError == Error.NO_NAME) {
				mErrorText.setText(R.string.no_name_error);
				mErrorButton1.setVisibility(View.GONE);
			} else if (mError == Error.BAD_PROTOCOL) {
				mErrorText.setText(R.string.unsupported_protocol);
				mErrorButton1.setVisibility(View.GONE);
			} else if (mError == Error.NO_FILE_EXTENTION) {
				mErrorButton1.setVisibility(View.GONE);
				mErrorText.setText(R.string.no_file_extention_error);
				mNameText.requestFocus();
			} else {
				mErrorPanel.setVisibility(View.INVISIBLE);
			}
		}
	}

	private OnClickListener createOpenListener(
			final AtomicReference<Dialog> dialogRef) {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				openByName(dialogRef);
			}
		};
	}

	/**
	 * Closes the dialog, looks up the item named mName in the background and opens
	 * LoadingItemActivity on its content URI; nothing happens if no item has that name.
	 */
	void openByName(final AtomicReference<Dialog> dialogRef) {
		if (dialogRef != null && dialogRef.get() != null)
			dialogRef.get().dismiss();
		new AsyncTask<String, Void, LoadingItem>() {

			@Override
			protected LoadingItem doInBackground(String... params) {
				String name = params[0];
				LoadingItemAccess access = new LoadingItemAccess(
						mActivity.getContentResolver());
				LoadingItem item = access.selectByName(name);
				return item;
			}

			@Override
			protected void onPostExecute(LoadingItem result) {
				if (result != null) {
					Intent intent = new Intent(mActivity,
							LoadingItemActivity.class);
					intent.setData(LoadingItemAccess.getContentUri(result));
					mActivity.startActivity(intent);
				}
			}

		}.execute(mName);
	}

	private OnClickListener createUpdateLinkListener(
			final AtomicReference<Dialog> dialogRef) {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				updateLinkByName(dialogRef);
			}
		};
	}

	/**
	 * Closes the dialog and gives the item named mName the URL just entered; -1L and false are
	 * passed to changeLink as they stand.
	 */
	protected void updateLinkByName(final AtomicReference<Dialog> dialogRef) {
		if (dialogRef != null && dialogRef.get() != null)
			dialogRef.get().dismiss();
		new AsyncTask<String, Void, Void>() {

			@Override
			protected Void doInBackground(String... params) {
				String name = params[0];
				String url = params[1];
				LoadingItemAccess access = new LoadingItemAccess(
						mActivity.getContentResolver());
				LoadingItem item = access.selectByName(name);
				if (item != null) {
					ManageItemService.changeLink(mActivity, item.id, url, -1L,
							false);
				}
				return null;
			}
		}.execute(mName, mUrl);
	}

	private OnClickListener createPrependHttpClickListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				mUrlText.setText("http://" + mUrl);
				mErrorPanel.setVisibility(View.GONE);

			}
		};
	}

	private OnClickListener createCleanUrlClickListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				mUrlText.setText(null);
				mErrorPanel.setVisibility(View.GONE);
			}
		};
	}

	private OnClickListener createRemoveFileListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				removeFileAndRecord();
			}
		};
	}

	/**
	 * Name and path are taken on the UI thread when execute is called; the background task deletes
	 * the file and removes the item with that name, then the panel is hidden.
	 */
	protected void removeFileAndRecord() {
		new AsyncTask<String, Void, Void>() {

			@Override
			protected Void doInBackground(String... params) {
				String name = params[0];
				String fileName = params[1];
				new File(fileName).delete();
				LoadingItemAccess access = new LoadingItemAccess(
						mActivity.getContentResolver());
				LoadingItem item = access.selectByName(name);
				if (item != null) {
					ManageItemService.remove(mActivity, item.id);
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				mErrorPanel.setVisibility(View.GONE);
			};

		}.execute(mName, getOutputFile().getAbsolutePath());
	}

	/**
	 * The name is resolved inside mDir, e.g. "/sdcard/Download" with "a.zip" gives
	 * "/sdcard/Download/a.zip".
	 */
	protected File getOutputFile() {
		return new File(mDir, mName);
	}

}
