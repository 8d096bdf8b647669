/*
 * Reacts to a fast action on a group row by asking for confirmation. Only the positive button goes
 * on to ConfirmActionClickListener; cancel just closes the dialog.
 */
package org.torbevex.android.downloader.fragments;

import android.app.AlertDialog;

import org.torbevex.android.commons.views.list.fastactions.FastAction;
import org.torbevex.android.commons.views.list.fastactions.FrameCallback;
import org.torbevex.android.downloader.R;

class MimeGroupFastActionListener implements FrameCallback {
    final MimeGroupFragment fragment;

    MimeGroupFastActionListener(MimeGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFrame(FastAction item, long id) {
        // The id is used as the adapter position, so it must fit in an int and index the current
        // list.
        FastMimeGroupItem group = (FastMimeGroupItem) this.fragment.getListAdapter().getItem((int) id);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());
        builder.setInverseBackgroundForced(true);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(R.string.are_you_sure_title);
        // The message is formatted with the action's label and the group's title.
        builder.setMessage(this.fragment.getString(R.string.fast_action_group_warning, item.label, this.fragment.getString(group.titleRes)));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.yes, new ConfirmActionClickListener(this, item, group));
        builder.show();
    }
}
