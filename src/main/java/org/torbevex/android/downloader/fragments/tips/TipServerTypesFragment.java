/*
 * Fills three example download rows with fixed demo values, so the tip can show how each server
 * type looks. Each row is found by its own id but contains the same child ids, so the same lookups
 * repeat for each row.
 */
package org.torbevex.android.downloader.fragments.tips;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.torbevex.android.downloader.R;

public class TipServerTypesFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getArguments().getInt("layoutId"), container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // everything is ok
        View v = view.findViewById(R.id.load_example_everything_ok);
        // The warning is hidden because this server supports resuming; each of the three examples
        // shows flipper child index 2.
        v.findViewById(R.id.unresumable_warning).setVisibility(View.GONE);
        ((ViewFlipper)v.findViewById(R.id.progress_flipper)).setDisplayedChild(2);

        // Unknown size, always resuming
        v = view.findViewById(R.id.load_example_no_size);
        // The bar is made indeterminate because the total size is unknown, so the text gives only
        // the amount loaded.
        v.findViewById(R.id.unresumable_warning).setVisibility(View.GONE);
        ((ProgressBar)v.findViewById(R.id.progress_in_progress)).setIndeterminate(true);
        ((ViewFlipper)v.findViewById(R.id.progress_flipper)).setDisplayedChild(2);
        ((TextView)v.findViewById(R.id.progress_text)).setText("30 Mb");

        // Load from unresumable server
        v = view.findViewById(R.id.load_example_resume_unsupported);
        ((ViewFlipper)v.findViewById(R.id.progress_flipper)).setDisplayedChild(2);
        ((ProgressBar)v.findViewById(R.id.progress_in_progress)).setProgress(85);
        ((TextView)v.findViewById(R.id.progress_text)).setText("85 Mb / 100 Mb");
        ((TextView)v.findViewById(R.id.percents_text)).setText("85%");
    }
}
