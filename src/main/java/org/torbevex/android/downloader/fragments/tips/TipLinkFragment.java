/*
 * Inflates the tip layout named by the "layoutId" argument and makes the links in its text_link
 * view respond to taps.
 */
package org.torbevex.android.downloader.fragments.tips;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.torbevex.android.downloader.R;

public class TipLinkFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(getArguments().getInt("layoutId"), container, false);
        TextView tv = (TextView) v.findViewById(R.id.text_link);
        // Without a movement method, taps on the link spans in this text are not acted on.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        return v;
    }
}
