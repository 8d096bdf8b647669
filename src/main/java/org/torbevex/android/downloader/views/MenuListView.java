/*
 * Drives the row of action buttons for one download entry: it picks which actions apply to the
 * entry's current state, and it turns button clicks into service calls or confirmation dialogs.
 * initialize must run first, because it looks up the buttons and stores the context and fragment
 * manager. Each updateUI call then shows or hides every button and binds it again, putting a Pair
 * of menu id and item into the button's tag. onClick reads that tag and hands it to
 * onMenuItemClicked. Once an action is done, onMenuClicked runs, and it may finish a host activity
 * that implements MenuListShouldCloseActivityMarker.
 */
package org.torbevex.android.downloader.views;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import org.torbevex.android.compat.AlertDialogBuilderCompat;
import org.torbevex.android.downloader.Log;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.BetterBrowserActivity;
import org.torbevex.android.downloader.activities.BetterBrowserActivity_;
import org.torbevex.android.downloader.activities.ReplaceLinkUsingExtActivity_;
import org.torbevex.android.downloader.data.LoadingItem;
import org.torbevex.android.downloader.data.UserInteractionType;
import org.torbevex.android.downloader.dialogs.ParentPageUnknownFragmentDialog;
import org.torbevex.android.downloader.dialogs.SelectDirectoryDialog;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.utils.Pair;

@SuppressWarnings("deprecation")
public class MenuListView implements View.OnClickListener {
    /**
     * Menu ids act as switch keys in onMenuItemClicked and onMenuClicked and travel in button
     * tags, so each must stay distinct.
     */
    public static final int MENU_OPEN = 1;
    public static final int MENU_RETRY = 2;
    public static final int MENU_REFETCH = 3;
    public static final int MENU_REMOVE = 4;
    public static final int MENU_REMOVE_SAVING_FILE = 5;
    public static final int MENU_RENAME = 6;
    public static final int MENU_PAUSE = 7;
    public static final int MENU_RESUME = 8;
    public static final int MENU_MOVE = 9;
    public static final int MENU_CHANGE_URL = 10;
    public static final int MENU_CHANGE_URL_USING_BROWSER = 11;
	public static final int MENU_CANCEL = 12;

    /**
     * Used only by the log call in openLoadingItem.
     */
    private static final String TAG = "MenuListFragment";

	/**
	 * Only the tag of this view is read, to choose between table and list behaviour.
	 */
	private View mContainerView;
    private Button mMenuOpen;
    private Button mMenuRetry;
    private Button mMenuRefetch;
    private Button mMenuRemove;
    /**
     * This and the browser change-link control are ImageViews, not Buttons, which is why show,
     * hide and initializeListener take a plain View.
     */
    private ImageView mMenuRemoveSavingFile;
    private Button mMenuRename;
    private Button mMenuPause;
    private Button mMenuResume;
    private Button mMenuMove;
    private Button mMenuChangeLink;
    private ImageView mMenuChangeLinkUsingBrowser;
	private Button mMenuCancel;

    /**
     * Set by initialize. It serves as the parent for dialogs and service calls, and onMenuClicked
     * checks whether it implements the close marker.
     */
    private Context mContext;
    private FragmentManager mFragmentManager;
    /**
     * True when the container is tagged "table_menu". In that case show and hide toggle enabled
     * state instead of visibility.
     */
    private boolean mInTable = false;

    /**
     * Each view looked up here must exist in the layout, since show, hide and initializeListener
     * call methods on it with no null check.
     */
    public void initialize(Context ctx, View view, FragmentManager fragmentManager) {
        mContext = ctx;
        mFragmentManager = fragmentManager;

        mContainerView = view.findViewById(R.id.menu_container);

        mMenuOpen = (Button)view.findViewById(R.id.btn_menu_open);
        mMenuPause = (Button)view.findViewById(R.id.btn_menu_pause);
        mMenuResume = (Button)view.findViewById(R.id.btn_menu_resume);
        mMenuRetry = (Button)view.findViewById(R.id.btn_menu_retry);
        mMenuRefetch = (Button)view.findViewById(R.id.btn_menu_refetch);
        mMenuRemove = (Button)view.findViewById(R.id.btn_menu_remove);
        mMenuRemoveSavingFile = (ImageView)view.findViewById(R.id.btn_menu_remove_saving_file);
        mMenuRename = (Button)view.findViewById(R.id.btn_menu_rename);
        mMenuMove = (Button)view.findViewById(R.id.btn_menu_move);
        mMenuChangeLink = (Button)view.findViewById(R.id.btn_menu_change_link);
        mMenuChangeLinkUsingBrowser = (ImageView)view.findViewById(R.id.btn_menu_change_link_using_browser);
		mMenuCancel = (Button)view.findViewById(R.id.btn_menu_cancel);

        // Calling equals on the constant handles a container with no tag, which yields false and
        // so list (visibility) mode.
        mInTable = "table_menu".equals(mContainerView.getTag());
    }

    /**
     * This method fires when the user clicks item in the menu
     * @param menuId id of the menu item
     * @param loadingItem loading item the menu belongs to
     */
    protected void onMenuItemClicked(int menuId, LoadingItem loadingItem) {
        // Immediate actions break out and reach onMenuClicked at the end. Actions that open a
        // dialog return at once and call onMenuClicked from their own confirm callback, so
        // cancelling a dialog leaves the host open. The two change-link actions return and never
        // reach onMenuClicked.
        switch(menuId){
            case MENU_OPEN:
                openLoadingItem(mContext, loadingItem);
                break;
            case MENU_PAUSE:
                // A download whose server supports byte ranges can resume later, so it pauses at
                // once. Any other download first gets a warning dialog.
                if(loadingItem.isSupportRanges()) {
                    ManageItemService.pause(mContext, loadingItem.id);
                } else {
                    askForPause(loadingItem);
                    return;
                }
                break;
            case MENU_RESUME:
                ManageItemService.resume(mContext, loadingItem.id);
                break;
            case MENU_CANCEL:
                cancelMove(loadingItem);
                break;
            // Retry sends the same resume request as Resume; only the button's visibility rule
            // differs.
            case MENU_RETRY:
                ManageItemService.resume(mContext, loadingItem.id);
                break;
            case MENU_REFETCH:
                askRefetch(loadingItem);
                return;
            case MENU_REMOVE:
                askRemove(loadingItem);
                return;
            case MENU_REMOVE_SAVING_FILE:
                askRemoveSavingFile(loadingItem);
                return;
            case MENU_RENAME:
                rename(loadingItem);
                return;
            case MENU_CHANGE_URL:
                changeLink(loadingItem);
                return;
            case MENU_CHANGE_URL_USING_BROWSER:
                changeLinkUsingBrowser(loadingItem);
                return;
            case MENU_MOVE:
                move(loadingItem);
                return;
            default:
                // Do nothing.
        }
        // The default case also falls through to here, so an unknown id reaches onMenuClicked's
        // default branch and can finish the host.
        onMenuClicked(menuId);
    }

    /**
     * The confirmation's cancel button has a null listener, so it only dismisses. The file is
     * removed and onMenuClicked called only on Yes.
     */
    private void askRemoveSavingFile(final LoadingItem loadingItem) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setInverseBackgroundForced(true);
        dialog.setIcon(R.drawable.ic_launcher);
        dialog.setTitle(R.string.are_you_sure_title);
        dialog.setMessage(R.string.remove_saving_file_warning_text);
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ManageItemService.removeSavingFile(mContext, loadingItem.id);
                onMenuClicked(MENU_REMOVE_SAVING_FILE);
            }
        });
        dialog.show();
    }

    private void askRemove(final LoadingItem loadingItem) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setInverseBackgroundForced(true);
        dialog.setIcon(R.drawable.ic_launcher);
        dialog.setTitle(R.string.are_you_sure_title);
        dialog.setMessage(R.string.remove_warning_text);
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ManageItemService.remove(mContext, loadingItem.id);
                onMenuClicked(MENU_REMOVE);
            }
        });
        dialog.show();
    }

    private void askRefetch(final LoadingItem loadingItem) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setInverseBackgroundForced(true);
        dialog.setIcon(R.drawable.ic_launcher);
        dialog.setTitle(R.string.are_you_sure_title);
        dialog.setMessage(R.string.refetch_warning_text);
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ManageItemService.refetch(mContext, loadingItem);
                onMenuClicked(MENU_REFETCH);
            }
        });
        dialog.show();
    }

    /**
     * Both buttons call onMenuClicked(MENU_PAUSE), so the host closes either way, but only Yes
     * actually pauses the item.
     */
    private void askForPause(final LoadingItem loadingItem) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setInverseBackgroundForced(true);
        dialog.setMessage(R.string.pause_on_non_resumable_warning);
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onMenuClicked(MENU_PAUSE);
            }
        });
        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ManageItemService.pause(mContext, loadingItem.id);
                onMenuClicked(MENU_PAUSE);
            }
        });
        dialog.show();
    }

    /**
     * The field is filled in with the current name, and on the positive button its text goes to
     * ManageItemService.rename as typed, with no check here.
     */
    private void rename(final LoadingItem loadingItem) {
        AlertDialogBuilderCompat builder = AlertDialogBuilderCompat.newInstance(mContext);
        CleanableEditText cleanableEditText = new CleanableEditText(mContext);
        cleanableEditText.setSelectionMode(CleanableEditText.AutoSelectionMode.RESPECT_EXT);
        final EditText nameText = cleanableEditText.getEditText();
        nameText.setText(loadingItem.getName());
        builder.setTitle(R.string.rename_dialog_title);
        builder.setView(cleanableEditText);
        builder.setPositiveButton(R.string.menu_rename, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ManageItemService.rename(mContext, loadingItem, nameText.getText().toString());
                onMenuClicked(MENU_RENAME);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void changeLink(final LoadingItem loadingItem)
    {
        AlertDialogBuilderCompat builder = AlertDialogBuilderCompat.newInstance(mContext);
        CleanableEditText cleanableEditText = new CleanableEditText(mContext);
        cleanableEditText.setSelectionMode(CleanableEditText.AutoSelectionMode.RESPECT_HREF);
        final EditText linkText = cleanableEditText.getEditText();
        linkText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        linkText.setText(loadingItem.url);
        builder.setTitle(R.string.change_link_title);
        builder.setView(cleanableEditText);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newLink = linkText.getText().toString();
                if(!TextUtils.isEmpty(newLink)) {
                    if(newLink.indexOf("://") < 0) {
                        newLink = "http://" + newLink;
                    }
                    ManageItemService.changeLink(mContext, loadingItem.id, newLink);
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);

        builder.create().show();
    }

    private void changeLinkUsingBrowser(final LoadingItem loadingItem) {
        if(loadingItem.getParentPageLink() == null) {
            ParentPageUnknownFragmentDialog dialogFragment = new ParentPageUnknownFragmentDialog();
            // commitAllowingStateLoss lets the dialog be added even after the host has saved its
            // instance state, where a plain commit would throw.
            mFragmentManager.beginTransaction().add(dialogFragment, "change_link_warning").commitAllowingStateLoss();
        } else if (loadingItem.getParentPageLink().startsWith("ldext://")) {
            ReplaceLinkUsingExtActivity_.intent(mContext)
                    .itemId(loadingItem.id)
                    .itemContentLength(loadingItem.getSize())
                    .itemMimeType(loadingItem.getType())
                    .originalLink(loadingItem.getParentPageLink()).start();
        } else {
            Intent intent = BetterBrowserActivity_.intent(mContext)
                    .browserMode(BetterBrowserActivity.BrowserMode.REPLACE_LINK)
                    .replaceItemId(loadingItem.id)
                    .replaceContentLength(loadingItem.getSize())
                    .replaceItemType(loadingItem.getType())
                    .replaceWarnOnAnotherContent(true).get();
            intent.setData(Uri.parse(loadingItem.getParentPageLink()));
            mContext.startActivity(intent);
        }
    }

    /**
     * The directory picker starts at the item's current directory. Only when a directory is chosen
     * is the move sent and onMenuClicked called.
     */
    private void move(final LoadingItem loadingItem) {
        SelectDirectoryDialog.createDialog(mContext, loadingItem.getDir(), new SelectDirectoryDialog.DirectorySelectedListener() {
            @Override
            public void directorySelected(String directory) {
                ManageItemService.move(mContext, loadingItem, directory);
                onMenuClicked(MENU_MOVE);
            }
        }).show();
    }

    /**
     * Static, so callers can use it without a menu instance. A null item or a null file URI does
     * nothing. When no installed app handles the item's MIME type, the failure is logged and a
     * toast is shown instead of crashing.
     */
    public static void openLoadingItem(Context ctx, LoadingItem loadingItem) {
        if (loadingItem == null) return;

        Uri openUri = loadingItem.getFileUri();
        if(openUri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(openUri, loadingItem.getType());
            try {
                ctx.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Log.w(TAG, "Failed to start activity", ex);
                Toast.makeText(ctx, R.string.open_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

	/**
	 * Sent without confirmation. onMenuItemClicked then calls onMenuClicked(MENU_CANCEL), which
	 * may close the host.
	 */
	private void cancelMove(final LoadingItem loadingItem) {
        ManageItemService.cancelMove(mContext, loadingItem);
	}

    /**
     * An item that needs user interaction takes its button set from UserInteractionType instead.
     * Otherwise Open, Remove and Refetch show unless the item is moving or its move failed. Rename
     * also needs the item not to be in progress. Cancel shows in exactly the case that hides Open.
     */
    public void updateUI(LoadingItem item) {
        if(item.requireUserInteraction()) {
            updateUserInteraction(item);
            return;
        }

        if (!item.isMoving() && !item.isFailedMove()) {
            show(mMenuOpen);
        } else {
            hide(mMenuOpen);
        }

	    if (item.canMove()) {
		    show(mMenuMove);
	    } else {
		    hide(mMenuMove);
	    }

        if (item.canPause()) {
            show(mMenuPause);
        } else {
            hide(mMenuPause);
        }

        if (item.isPaused()) {
            show(mMenuResume);
        } else {
            hide(mMenuResume);
        }

        if (item.canRetry()) {
            show(mMenuRetry);
        } else {
            hide(mMenuRetry);
        }

        if (!item.isMoving() && !item.isFailedMove()) {
            show(mMenuRemove);
        } else {
            hide(mMenuRemove);
        }

        if (item.isCompleted()) {
            show(mMenuRemoveSavingFile);
        } else {
            hide(mMenuRemoveSavingFile);
        }

        if (!item.isInProgress() && !item.isMoving() && !item.isFailedMove()) {
            show(mMenuRename);
        } else {
            hide(mMenuRename);
        }

        if (!item.isMoving() && !item.isFailedMove()) {
            show(mMenuRefetch);
        } else {
            hide(mMenuRefetch);
        }

        if (item.canChangeLink()) {
            show(mMenuChangeLink);
            show(mMenuChangeLinkUsingBrowser);
        } else {
            hide(mMenuChangeLink);
            hide(mMenuChangeLinkUsingBrowser);
        }

		if (item.isMoving() || item.isFailedMove()) {
			show(mMenuCancel);
		} else {
			hide(mMenuCancel);
		}

        // Binding again on every update makes a click act on the item passed to the latest call,
        // not an older snapshot.
        initializeListeners(item);
    }

    /**
     * errorMessage is read as the name of an enum constant. valueOf throws
     * IllegalArgumentException for an unknown name and NullPointerException for null, and the
     * catch maps both to UNKNOWN.
     */
    private void updateUserInteraction(LoadingItem item) {
        UserInteractionType userInteractionType;
        try {
            userInteractionType = UserInteractionType.valueOf(item.errorMessage);
        } catch (Exception e) {
            userInteractionType = UserInteractionType.UNKNOWN;
        }

        if (userInteractionType.hasOpenMenu()) {
            show(mMenuOpen);
        } else {
            hide(mMenuOpen);
        }

        if (userInteractionType.hasMoveMenu()) {
            show(mMenuMove);
        } else {
            hide(mMenuMove);
        }

        if (userInteractionType.hasPauseMenu()) {
            show(mMenuPause);
        } else {
            hide(mMenuPause);
        }

        if (userInteractionType.hasResumeMenu()) {
            show(mMenuResume);
        } else {
            hide(mMenuResume);
        }

        if (userInteractionType.hasRetryMenu()) {
            show(mMenuRetry);
        } else {
            hide(mMenuRetry);
        }

        if (userInteractionType.hasRemoveMenu()) {
            show(mMenuRemove);
        } else {
            hide(mMenuRemove);
        }

        if (userInteractionType.hasRemoveSavingFileMenu()) {
            show(mMenuRemoveSavingFile);
        } else {
            hide(mMenuRemoveSavingFile);
        }

        if (userInteractionType.hasRenameMenu()) {
            show(mMenuRename);
        } else {
            hide(mMenuRename);
        }

        if (userInteractionType.hasRefetchMenu()) {
            show(mMenuRefetch);
        } else {
            hide(mMenuRefetch);
        }

        if (userInteractionType.hasChangeLinkMenu()) {
            show(mMenuChangeLink);
            show(mMenuChangeLinkUsingBrowser);
        } else {
            hide(mMenuChangeLink);
            hide(mMenuChangeLinkUsingBrowser);
        }

        if (userInteractionType.hasCancelMenu()) {
            show(mMenuCancel);
        } else {
            hide(mMenuCancel);
        }

        initializeListeners(item);
    }

	/**
	 * In table mode the button stays in place but is disabled, which keeps the columns lined up.
	 * In list mode GONE takes it out of the layout.
	 */
	private void hide(View btn) {
		if (mInTable) {
			btn.setEnabled(false);
		} else {
			btn.setVisibility(View.GONE);
		}
	}

	private void show(View btn) {
		if (mInTable) {
			btn.setEnabled(true);
		} else {
			btn.setVisibility(View.VISIBLE);
		}
	}

    private void initializeListeners(LoadingItem loadingItem) {
        initializeListener(mMenuOpen, MENU_OPEN, loadingItem);
        initializeListener(mMenuPause, MENU_PAUSE, loadingItem);
        initializeListener(mMenuResume, MENU_RESUME, loadingItem);
        initializeListener(mMenuRetry, MENU_RETRY, loadingItem);
        initializeListener(mMenuRefetch, MENU_REFETCH, loadingItem);
        initializeListener(mMenuRemove, MENU_REMOVE, loadingItem);
        initializeListener(mMenuRemoveSavingFile, MENU_REMOVE_SAVING_FILE, loadingItem);
        initializeListener(mMenuRename, MENU_RENAME, loadingItem);
        initializeListener(mMenuMove, MENU_MOVE, loadingItem);
        initializeListener(mMenuChangeLink, MENU_CHANGE_URL, loadingItem);
        initializeListener(mMenuChangeLinkUsingBrowser, MENU_CHANGE_URL_USING_BROWSER, loadingItem);
		initializeListener(mMenuCancel, MENU_CANCEL, loadingItem);
    }

	/**
	 * The cast relies on the tag being the Pair set by initializeListener. One listener instance
	 * serves every button, and the tag tells them apart.
	 */
	@Override
	public void onClick(View v) {
		@SuppressWarnings("unchecked")
		Pair<Integer, LoadingItem> menuData = (Pair<Integer, LoadingItem>) v.getTag();
		onMenuItemClicked(menuData.first, menuData.second);
	}

    private void initializeListener(View button, int menuItemId, LoadingItem item) {
        Pair<Integer, LoadingItem> menuData = new Pair<Integer, LoadingItem>(menuItemId, item);
        button.setOnClickListener(this);
        button.setTag(menuData);
    }


	/**
	 * A host activity implementing this is finished after most completed menu actions.
	 */
	public static interface MenuListShouldCloseActivityMarker {
		public void finish();
	}

    /**
     * This method is called when the user clicks item in the menu after the
     * appropriate action is performed.
     * @param menuId menu item id
     */
    protected void onMenuClicked(int menuId) {
        // Open and the change-link ids keep the host open. Every other id, including ones not
        // listed, finishes the host if it carries the marker.
        switch(menuId) {
            // Intentionally empty.
            case MENU_OPEN:
                break;
            case MENU_CHANGE_URL:
            case MENU_CHANGE_URL_USING_BROWSER:
                break;
            default:
				if (mContext instanceof MenuListShouldCloseActivityMarker) {
					((MenuListShouldCloseActivityMarker)mContext).finish();
				}
                break;
        }
    }
}
