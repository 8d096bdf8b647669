/*
 * Turns the add-download form inherited from TipLinkFragment into a static illustration. After the
 * parent's setup it hides the progress and error panels, makes the inputs non-focusable so they
 * cannot be focused or edited, and gives both spinners a single label entry so they show text
 * instead of staying empty.
 */
package org.torbevex.android.downloader.fragments.tips;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

import org.torbevex.android.downloader.R;

/** 'How to load' tips */
public class HowToLoadFragment extends TipLinkFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.checking_progress).setVisibility(View.GONE);
        view.findViewById(R.id.error_panel).setVisibility(View.GONE);

        // disable focus
        view.findViewById(R.id.url_edit).setFocusable(false);
        view.findViewById(R.id.name_edit).setFocusable(false);
        view.findViewById(R.id.dir_edit).setFocusable(false);
        view.findViewById(R.id.allowed_connection_spinner).setFocusable(false);
        view.findViewById(R.id.allow_parts_download).setFocusable(false);

        // fill with no-empty data
        ArrayList<String> dirList = new ArrayList<String>();
        dirList.add(getString(R.string.dir_label));
        ((Spinner) view.findViewById(R.id.dir_edit)).setAdapter(new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_item, android.R.id.text1, dirList));
        // A one-item adapter makes the spinner display this label as its selection.
        ArrayList<String> autodirList = new ArrayList<String>();
        autodirList.add(getString(R.string.autodir_choice));
        ((Spinner) view.findViewById(R.id.autoselect_example)).setAdapter(new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_item, android.R.id.text1, autodirList));
    }
}
