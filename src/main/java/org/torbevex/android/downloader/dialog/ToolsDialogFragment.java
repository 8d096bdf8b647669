/*
 * Shows the list of tools and keeps their order in the "tools_order" preferences. onCreateDialog
 * loads one entry per TOOLS element through PrefValue.loadPref and feeds them to a ToolsAdapter.
 * It also installs ToolClickListener, which runs the tapped tool and dismisses. onPause writes
 * each item's current position back with savePref.
 */
package org.torbevex.android.downloader.dialog;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import org.torbevex.android.commons.views.mutablelist.MovableArrayAdapter;
import org.torbevex.android.compat.DialogCompat;
import org.torbevex.android.downloader.R;

public class ToolsDialogFragment extends DialogFragment {
	private SharedPreferences preferences;
	MovableArrayAdapter toolsList;
	static final PrefValue[] TOOLS = new PrefValue[] {
		new ImportLoadingsTool(0, R.string.tool_title_import_loadings, R.string.tool_description_import_loadings)
	};

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Mode 0 is Context.MODE_PRIVATE.
		preferences = getActivity().getSharedPreferences("tools_order", 0);
		toolsList = new ToolsAdapter(this, getActivity(), android.R.id.text1, loadTools(preferences));
		DialogCompat builder = DialogCompat.create(getActivity());
		builder.setTitle(R.string.menu_tools);
		LayoutInflater i = LayoutInflater.from(getActivity());
		View view = i.inflate(R.layout.d_tools, null);
		ListView lv = (ListView) view.findViewById(R.id.list);
		// A cache color hint of 0 makes the list draw a transparent background while scrolling.
		lv.setCacheColorHint(0);
		lv.setAdapter(toolsList);
		builder.setView(view);
		Dialog dialog = builder.build();
		lv.setOnItemClickListener(new ToolClickListener(this));
		return dialog;
	}

	@Override
	public void onPause() {
		super.onPause();
		saveOrder();
	}
	
	/**
	 * preferences and toolsList are set in onCreateDialog, so this relies on that having run
	 * before onPause. commit writes synchronously.
	 */
	private void saveOrder() {
		SharedPreferences.Editor edit = preferences.edit();
		for (int i = 0; i < toolsList.getCount(); i++)
			((PrefValue) toolsList.getItem(i)).savePref(edit, i);
		edit.commit();
	}
	
	private ArrayList loadTools(SharedPreferences preferences) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < TOOLS.length; i++)
			list.add(PrefValue.loadPref(preferences, i));
		return list;
	}
}
