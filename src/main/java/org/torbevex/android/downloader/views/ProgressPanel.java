package org.torbevex.android.downloader.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import org.torbevex.android.commons.util.Formatter;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.core.DownloadItemViews;
import org.torbevex.android.downloader.core.ViewAnimations;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.part.Part;
import org.torbevex.android.downloader.part.PartManager;

/**
 * Shows overall progress of one download and, in expanded mode, one bar per download part.
 */
public class ProgressPanel {

    private static final int PART_BARS = 12;

    private Context context;
    private TextView progressText;
    private ViewFlipper progressFlipper;
    private TextView percentText;
    private TextView numberOfPartsText;
    private LinearLayout partsProgressContainer;
    private ProgressBar[] partsProgressBar;

    public void init(Context context, View containingView) {
        this.context = context;
        progressFlipper = (ViewFlipper) containingView.findViewById(R.id.progress_flipper);
        percentText = (TextView) containingView.findViewById(R.id.percents_text);
        partsProgressContainer = (LinearLayout) containingView.findViewById(R.id.parts_progress_container);
        // Exactly 12 bars are taken from the container's first 12 children; parts past the twelfth
        // get no bar.
        partsProgressBar = new ProgressBar[PART_BARS];
        for (int i = 0; i < PART_BARS; ++i) {
            partsProgressBar[i] = (ProgressBar) partsProgressContainer.getChildAt(i);
        }

        progressText = (TextView) containingView.findViewById(R.id.progress_text);
        numberOfPartsText = (TextView) containingView.findViewById(R.id.parts_number_text);

        // Kept hidden until an expanded update with more than one part shows it.
        partsProgressContainer.setVisibility(View.INVISIBLE);
    }

    public void update(DownloadInfo item, boolean expanded) {
        DownloadItemViews.updateProgress(item, progressFlipper, context);
        DownloadItemViews.bindSizeText(item, progressText);
        percentText.setText(item.isCompleted() ? "100%"
                : Formatter.percentText(item.getResumeOffset(), item.alreadyLoaded));

        List<Part> parts = expanded ? readParts(item) : new ArrayList<Part>();
        int inProgress = 0;
        // When the bars are hidden, inProgress stays 0, so the label reads "(0/N)".
        if (parts.size() <= 1 || !expanded) {
            ViewAnimations.hide(partsProgressContainer);
        } else {
            ViewAnimations.fadeIn(partsProgressContainer);
            for (int i = 0; i < parts.size() && i < PART_BARS; ++i) {
                Part part = parts.get(i);
                // A part ends where the next one starts; the last one ends at the total size.
                long end = (i + 1 < parts.size()) ? parts.get(i + 1).start : item.getResumeOffset();
                long size = end - part.start;
                // A zero or negative part size gives 0% and skips the calculation.
                int percent = size <= 0 ? 0 : Formatter.percent(size, part.loaded);
                partsProgressBar[i].setMax(100);
                // Active parts draw primary progress. Idle parts show their share as secondary
                // progress, so the two look different.
                if (part.active) {
                    ++inProgress;
                    partsProgressBar[i].setProgress(percent);
                    partsProgressBar[i].setSecondaryProgress(0);
                } else {
                    partsProgressBar[i].setProgress(0);
                    partsProgressBar[i].setSecondaryProgress(percent);
                }
            }
        }

        // For example, "(3/5)" means 3 parts are in progress out of a connection count of 5.
        numberOfPartsText.setText("(" + inProgress + "/" + item.connectionCount + ")");
    }

    /**
     * Parts of an unfinished item, in chain order, from its part info file. PartManager resets the
     * byte counter of an item whose file it cannot read, so the shown value is put back.
     */
    private List<Part> readParts(DownloadInfo item) {
        List<Part> parts = new ArrayList<Part>();
        if (!item.isCompleted() && item.getPartInfoFile().exists()) {
            long bytesDone = item.alreadyLoaded;
            for (Object part : new PartManager(item, 1048576L, false)) {
                parts.add((Part) part);
            }
            item.alreadyLoaded = bytesDone;
        }
        return parts;
    }
}
