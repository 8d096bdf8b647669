/*
 * Offers to replace the download link of an existing item with a link the browser just
 * intercepted. The constructor records the item's id, type and size. Each interception builds a
 * confirmation dialog that shows the link and, when warnings are on, notes about a differing
 * content type or size. Confirming passes the new link, size, cookies and credentials to the
 * item-managing service and then closes the activity.
 */
package org.torbevex.android.downloader.strategies;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.torbevex.android.commons.utils.Calculus;
import org.torbevex.android.compat.AlertDialogBuilderCompat;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.fragments.BrowserFragment;
import org.torbevex.android.downloader.services.ManageItemService;

public class ChangeItemLinkOnNewLinkStrategy implements BrowserFragment.InterceptLinksStrategy {
    /**
     * Serves both as the dialog's context and as the activity that is finished after the link is
     * changed.
     */
    private Activity mContext;
    private String mItemMimeType;
    private long mItemContentLength;
    private long mItemId;
    /**
     * When false, neither the type warning nor the size warning is shown, even if the values
     * differ.
     */
    private boolean mWarnOnAnotherContent;

    public ChangeItemLinkOnNewLinkStrategy(Activity ctx, long id, String mimeType, long contentLength, 
            boolean warnOnAnotherContent) {

        mContext = ctx;
        mItemId = id;
        mItemMimeType = mimeType;
        mItemContentLength = contentLength;
        mWarnOnAnotherContent = warnOnAnotherContent;
    }

    @Override
    public void handleLinkIntercepted(final String link, final String mimeType, final long contentLength, 
            String parenPageUrl, final String cookies, final String[] auth) {
        if (!mContext.isFinishing()) {
            View content = LayoutInflater.from(mContext).inflate(R.layout.d_approve_link, null);
            ((TextView)content.findViewById(R.id.link_text)).setText(link);

            TextView warnType = (TextView)content.findViewById(R.id.type_differs_warn);
            // The warning string takes the item's stored type first and the link's type second.
            if (mWarnOnAnotherContent && !mimeType.equals(mItemMimeType)) {
                warnType.setVisibility(View.VISIBLE);
                warnType.setText(mContext.getString(R.string.content_type_differs_warn, mItemMimeType, mimeType));
            } else {
                warnType.setVisibility(View.GONE);
            }

            TextView warnSize = (TextView)content.findViewById(R.id.size_differs_warn);
            if (mWarnOnAnotherContent && (contentLength != mItemContentLength)) {
                warnSize.setVisibility(View.VISIBLE);
                // Either size may format to null, and the unknown-size text then stands in for it;
                // the message lists the item size first and the link size second.
                String linkSize = Calculus.sizeToString(contentLength, false);
                if (linkSize == null) {
                    linkSize = mContext.getString(R.string.unknown_size);
                }
                String itemSize = Calculus.sizeToString(mItemContentLength, false);
                if (itemSize == null) {
                    itemSize = mContext.getString(R.string.unknown_size);
                }
                warnSize.setText(mContext.getString(R.string.file_size_differs_warning, itemSize, linkSize));
            } else {
                warnSize.setVisibility(View.GONE);
            }

            AlertDialogBuilderCompat dialogBuilder = AlertDialogBuilderCompat.newInstance(mContext);
            dialogBuilder.setTitle(R.string.can_use_this_link_dialog_title);
            dialogBuilder.setView(content);
            dialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // The new content length goes along with the link so the item's size follows
                    // the new source; the activity is then finished, so the browser screen closes
                    // once the change is requested.
                    ManageItemService.changeLink(mContext, mItemId, link, contentLength, true, cookies, auth);
                    if (mContext instanceof Activity) {
                        mContext.finish();
                    }
                }
            });
            // A null listener just dismisses the dialog and leaves the item untouched.
            dialogBuilder.setNegativeButton(android.R.string.no, null);
            dialogBuilder.create().show();
        }
    }
}
