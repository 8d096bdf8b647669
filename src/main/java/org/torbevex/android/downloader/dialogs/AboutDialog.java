/*
 * Builds the About dialog from a layout. It shows the recent changes, a rating button when the
 * store supports rating, a pro purchase link, and the pro app name when the pro version is
 * installed. The fragment forwards its create, start, resume and stop callbacks to a
 * GooglePlusCompat helper. That helper also receives the inflated view before the dialog is built.
 * The recent-changes text switches between its first paragraph and the full file on each tap.
 */
package org.torbevex.android.downloader.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.torbevex.android.compat.AlertDialogBuilderCompat;
import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.Markets;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.utils.GooglePlusCompat;

public class AboutDialog extends DialogFragment {

	private GooglePlusCompat mPlus = GooglePlusCompat.newInstance(); 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateDialog, so the helper has its activity before onViewCreated
		// is called on it.
		mPlus.onCreate(getActivity());
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return createAboutDialog(getActivity(), mPlus);
	}

	private static Dialog createAboutDialog(final Context ctx, final GooglePlusCompat plusClient) {

		LayoutInflater inflater = LayoutInflater.from(ctx);

		AlertDialogBuilderCompat builder = AlertDialogBuilderCompat.newInstance(ctx);
        builder.setTitle(R.string.menu_about);

		View view = inflater.inflate(R.layout.d_about, null);

		// If the changes resource cannot be read, the text view keeps what the layout set, and the
		// dialog still opens.
		try {
			fillRecentChanges(ctx, view, true);
		} catch (IOException e) {
			// ignore
		}

		initRatingButton(ctx, view);

		TextView textBuyPro = (TextView) view.findViewById(R.id.text_buy_pro);
		// Makes the links in the buy-pro text respond to taps.
		textBuyPro.setMovementMethod(LinkMovementMethod.getInstance());

		plusClient.onViewCreated(view);

		builder.setView(view);
		if (LoaderDroid.isProVersion(ctx)) {
			((TextView) view.findViewById(R.id.text_name)).setText(R.string.app_name_pro);
		}
		builder.setPositiveButton(android.R.string.ok, null);
		return builder.create();
	}

	/**
	 * Hides both the rate row and its divider when rating is unsupported, so no empty separator is
	 * left behind.
	 */
	private static void initRatingButton(final Context ctx, View view) {
		if (!Markets.isRatingSupported(ctx)) {
			view.findViewById(R.id.rate_container).setVisibility(View.GONE);
			view.findViewById(R.id.rate_divider).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.rate_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Markets.openMarketAppForRating(ctx);
				}
			});
		}
	}

	/**
	 * With collapse true, this reads lines up to the first empty line and appends "..."; with
	 * collapse false, it reads the whole file. Each call installs a listener that calls this
	 * method again with the opposite flag. Taps therefore alternate between the short and full
	 * text, and the button label changes to match.
	 */
	private static void fillRecentChanges(final Context ctx, final View view, final boolean collapse) throws IOException {
		InputStream inputStream = ctx.getResources().openRawResource(R.raw.recent_changes);
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder buf = new StringBuilder();
		String s;
		while ((s = reader.readLine()) != null) {
			if (collapse && TextUtils.isEmpty(s)) {
				break;
			}
			buf.append(s).append("\n");
		}
		reader.close();
		inputStream.close();
		if (collapse) {
			buf.append("...");
		}
		TextView tv = (TextView) view.findViewById(R.id.text_recent_changes);
		Button showAllButton = (Button) view.findViewById(R.id.button_read_more);
		if (collapse) {
			// The label names the action the next tap performs: show all while collapsed, hide all
			// while expanded.
			showAllButton.setText(R.string.show_all);
		} else {
			showAllButton.setText(R.string.hide_all);
		}
		
		tv.setText(buf.toString());
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					fillRecentChanges(ctx, view, !collapse);
				} catch (IOException e) {}
			}
		};
		// Both the text and the button get the same listener, so tapping either one toggles the
		// view.
		tv.setOnClickListener(listener);
		showAllButton.setOnClickListener(listener);
	}

    @Override
    public void onStart() {
        super.onStart();
        mPlus.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPlus.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPlus.onStop();
    }
}
