/*
 * Lets the user pick how many parts one download item uses from a single-choice list, and sends
 * the change to ManageItemService. newInstance stores the item id and the current count as
 * arguments. The click handler compares the pick with the global connection count. It either sends
 * the change at once or first asks, through askForAdjustingGlobalSetting, with a separate dialog.
 */
package org.torbevex.android.downloader.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.settings.LDSettings;

public class ChangePartsNumberDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Counts are 1-based and list positions are 0-based. A current value of 3 checks position
        // 2, and tapping position 3 later gives a value of 4.
        final int currValue = getArguments().getInt("curr_value");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(R.string.preference_title_number_of_parts);
        builder.setSingleChoiceItems(
                R.array.part_counts,
                currValue - 1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Activity activity = getActivity();

                        // A click that arrives after the fragment lost its activity sends nothing
                        // and leaves the dialog open.
                        if (activity != null) {
                            final long itemId = getArguments().getLong("id");
                            final int value = which + 1;

                            final int partCount = LDSettings.LoadingLogic.getNumberOfConnections(activity);

                            // With a global count of 2 and a pick of 4, the user is asked first. A
                            // pick of 2 or less is sent directly with the flag false.
                            if (partCount < value) {
                                askForAdjustingGlobalSetting(activity, itemId, value);
                            } else {
                                ManageItemService.startChangeConnectionNumber(activity, itemId, value, false);
                            }

                            // Dismissed at once; the follow-up question, if any, is its own dialog
                            // built on the activity, not on this fragment.
                            ChangePartsNumberDialogFragment.this.dismissAllowingStateLoss();

                        }
                    }
                }
        );

        return builder.create();
    }
    
    /**
     * Both answers send the chosen count for the item; only the last flag differs, true on yes and
     * false on no.
     */
    protected static void askForAdjustingGlobalSetting(final Activity activity,
                                                       final long itemId,
                                                       final int value) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(R.string.preference_title_number_of_parts);
        builder.setMessage(R.string.ask_to_adjust_connection_count_dialog_text);
        builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ManageItemService.startChangeConnectionNumber(activity, itemId, value, true);
            }
        });

        builder.setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ManageItemService.startChangeConnectionNumber(activity, itemId, value, false);
            }
        });

        builder.create().show();
    }

    /**
     * Arguments keep the id and count when the fragment is recreated.
     */
    public static ChangePartsNumberDialogFragment newInstance(long itemId, int currentValue) {
        Bundle args = new Bundle();
        args.putLong("id", itemId);
        args.putInt("curr_value", currentValue);

        ChangePartsNumberDialogFragment result = new ChangePartsNumberDialogFragment();
        result.setArguments(args);

        return result;
    }
}
