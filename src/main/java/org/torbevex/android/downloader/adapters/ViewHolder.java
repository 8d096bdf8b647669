/*
 * Holds the subviews of one download row, looked up once by id from the row's root, so
 * DownloadsCursorAdapter.bindView can fill them through the view's tag without repeated
 * findViewById calls. unresumableWarning is kept as a plain View because only its visibility is
 * changed.
 */
package org.torbevex.android.downloader.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.torbevex.android.downloader.R;

final class ViewHolder {
    TextView nameText;
    TextView urlText;
    TextView statusText;
    TextView percentsText;
    TextView progressText;
    ViewFlipper progressFlipper;
    View unresumableWarning;

    public ViewHolder(Context context, View root) {
        progressFlipper =   (ViewFlipper)root.findViewById(R.id.progress_flipper);

        nameText =          (TextView)root.findViewById(R.id.name_text);
        urlText =           (TextView)root.findViewById(R.id.url_text);
        statusText =        (TextView)root.findViewById(R.id.status_text);
        percentsText =      (TextView)root.findViewById(R.id.percents_text);
        progressText =      (TextView)root.findViewById(R.id.progress_text);
        unresumableWarning= root.findViewById(R.id.unresumable_warning);
    }
}
