/*
 * Shows a panel for a loading item that needs the user to act, either by entering credentials or
 * by choosing between changing the link and loading an HTML page anyway. initialize must run first
 * to bind the views. updateUI then hides the panel or picks a handler from the item's error
 * message, and each handler sets visibility, texts and click listeners. Clicks hand the choice to
 * ManageItemService or open the browser activity, and some finish the activity when it implements
 * the MenuListView marker interface.
 */
package org.torbevex.android.downloader.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.BetterBrowserActivity;
import org.torbevex.android.downloader.activities.BetterBrowserActivity_;
import org.torbevex.android.downloader.data.LoadingItem;
import org.torbevex.android.downloader.data.UserInteractionType;
import org.torbevex.android.downloader.services.ManageItemService;

public class InteractionMenuView {
  private Activity mActivity;
  private View mContentView;
  private TextView mMessage;
  private Button mButton1;
  private Button mButton2;
  private EditText mUserName;
  private EditText mPassword;
  
  
  public void initialize(Activity activity, View fieldsHolder) {
    mActivity = activity;
    
    // The child views are looked up inside this panel, not in the holder itself.
    mContentView = fieldsHolder.findViewById(R.id.interaction_menu);
    
    mMessage = (TextView)mContentView.findViewById(R.id.message_text);
    mButton1 = (Button)mContentView.findViewById(R.id.btn_interaction_menu1);
    mButton2 = (Button)mContentView.findViewById(R.id.btn_interaction_menu2);
    mUserName = (EditText)mContentView.findViewById(R.id.user_name);
    mPassword = (EditText)mContentView.findViewById(R.id.password);
  }
  
  public void updateUI(final LoadingItem item) {
    if (!item.requireUserInteraction()) {
      mContentView.setVisibility(View.GONE);
      return;
    }
    
    mContentView.setVisibility(View.VISIBLE);
    
    // The kind of interaction is stored as an enum constant name in errorMessage. For example, the
    // string "HTML_TYPE" selects the page handler.
    UserInteractionType type;
    try {
      type = UserInteractionType.valueOf(item.errorMessage);
    } catch (Exception e) {
      mButton1.setVisibility(View.GONE);
      mButton2.setVisibility(View.GONE);
      return;
    }
    
    // Any other constant leaves the panel shown, with buttons and texts as the previous call left
    // them.
    if (type == UserInteractionType.HTML_TYPE) {
      handleHTMLPageDetected(item);
    } else if (type == UserInteractionType.AUTHORIZATION_TYPE) {
      handleAuthorization(item);
    }
  }
  
  private void handleAuthorization(final LoadingItem item) {
    mMessage.setText(R.string.authentication_required);
    mButton1.setVisibility(View.VISIBLE);
    mButton1.setText(android.R.string.ok);
    mButton2.setVisibility(View.GONE);
    mUserName.setVisibility(View.VISIBLE);
    mPassword.setVisibility(View.VISIBLE);
    
    // Pre-fills the stored credentials so the user can edit them instead of retyping them.
    mUserName.setText(item.authName);
    mPassword.setText(item.authPass);
    
    // The listener is replaced on each call and captures the item passed in, so a click acts on
    // the item from the latest update.
    mButton1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The fields are read at click time, so edits made after updateUI are sent.
        ManageItemService.authorize(mActivity, 
            item.id, mUserName.getText().toString(), mPassword.getText().toString());
        if (mActivity instanceof MenuListView.MenuListShouldCloseActivityMarker) {
          mActivity.finish();
        }
      }
    });
  }
  
  private void handleHTMLPageDetected(final LoadingItem item) {
    mUserName.setVisibility(View.GONE);
    mPassword.setVisibility(View.GONE);
    mButton1.setVisibility(View.VISIBLE);
    mButton2.setVisibility(View.VISIBLE);
    mMessage.setText(R.string.loading_page_warning);
    mButton1.setText(R.string.menu_change_link);
    mButton2.setText(R.string.menu_load_page);
    
    mButton1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opens the browser in link-replacement mode with the item's id, type and size, and with
        // the warning about other content turned off.
        Intent intent = BetterBrowserActivity_.intent(mActivity)
            .browserMode(BetterBrowserActivity.BrowserMode.REPLACE_LINK)
            .replaceItemId(item.id)
            .replaceItemType(item.getType())
            .replaceContentLength(item.getSize())
            .replaceWarnOnAnotherContent(false)
            .get();
        // The browser starts at the item's current URL.
        intent.setData(Uri.parse(item.url));
        mActivity.startActivity(intent);
      }
    });
    
    mButton2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Resumes the same item despite the page warning.
        ManageItemService.resume(mActivity, item.id);
        if (mActivity instanceof MenuListView.MenuListShouldCloseActivityMarker) {
          mActivity.finish();
        }
      }
    });
  }
   
}
