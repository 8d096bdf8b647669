/*
 * Builds the dialog for editing a download name. It holds one auto-complete field inside a
 * FrameLayout, prefilled with the given name and fully selected, with name suggestions, and with
 * typed or pasted newlines turned into spaces. OK hands the field to UrlInputConfirmListener
 * together with the AddLinkDialog that opened it.
 */
package org.torbevex.android.downloader.dialog;

import android.app.Dialog;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;

import org.torbevex.android.compat.DialogCompat;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.adapters.NameSuggestionAdapter;
import org.torbevex.android.downloader.views.CleanableEditText;
import org.torbevex.android.downloader.views.LinkRespectMode;

public class NameEditDialogFactory {
    public static Dialog createNameDialog(AddLinkDialog addLinkDialog, String name) {
        final DialogCompat nameDialog = DialogCompat.create(addLinkDialog.getActivity());

        nameDialog.setTitle(R.string.name_label);

        final AutoCompleteTextView nameEdit = new AutoCompleteTextView(addLinkDialog.getActivity());

        // One dimension serves as both the side margin and the side padding. Top and bottom
        // padding keep the widget's own values.
        final int pad = addLinkDialog.getActivity().getResources()
                .getDimensionPixelOffset(R.dimen.dialog_edit_padding);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = pad;
        layoutParams.rightMargin = pad;
        nameEdit.setLayoutParams(layoutParams);

        nameEdit.setPadding(pad, nameEdit.getPaddingTop(),
                pad, nameEdit.getPaddingBottom());
        nameEdit.setHint(R.string.name_label);
        nameEdit.setText(name);
        nameEdit.setOnFocusChangeListener(CleanableEditText
                .createFocusListener(LinkRespectMode.RESPECT_EXT));
        CleanableEditText.selectAllOnPost(nameEdit);
        nameEdit.setAdapter(new NameSuggestionAdapter(addLinkDialog.getActivity(),
                android.R.layout.simple_dropdown_item_1line));
        // Newlines, for example from pasted multi-line text, become spaces so that the name stays
        // on one line.
        nameEdit.addTextChangedListener(new NewlineStripWatcher());

        // The wrapper is needed because the margins are FrameLayout params, which apply only
        // inside a FrameLayout.
        FrameLayout nameEditLayout = new FrameLayout(addLinkDialog.getActivity());
        nameEditLayout.addView(nameEdit);

        nameDialog.setView(nameEditLayout);
        nameDialog.setPositiveButton(android.R.string.ok, new UrlInputConfirmListener(addLinkDialog, nameEdit));
        return nameDialog.build();
    }
}
