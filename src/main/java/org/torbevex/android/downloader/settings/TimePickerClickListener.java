/*
 * Opens a time picker for either scheduling preference, seeded with the time currently stored for
 * it.
 */
package org.torbevex.android.downloader.settings;

import android.app.TimePickerDialog;
import android.content.Context;
import android.preference.Preference;
import android.text.format.DateFormat;

import org.torbevex.android.commons.util.TimeOfDay;

class TimePickerClickListener implements Preference.OnPreferenceClickListener {

    final AdvancedPreferences screen;
    final Context context;
    
    TimePickerClickListener(AdvancedPreferences screen, Context context) {
        this.screen = screen;
        this.context = context;
    }
    
    @Override
    public boolean onPreferenceClick(Preference preference) {
        TimeSetListener timeSetListener = new TimeSetListener(this, preference);
        TimeOfDay time;
        // Any preference other than the start entry is treated as the end, e.g. clicking the end
        // entry with nothing stored opens the picker at 05:00.
        if (preference == this.screen.schedulingStartPref) {
            time = SchedulingSettings.getSchedulingStart(this.context);
        } else {
            time = SchedulingSettings.getSchedulingEnd(this.context); 
        }
        // Follows the device's 24-hour setting; returning false reports the click as not handled.
        new TimePickerDialog(this.context, timeSetListener, time.hour, time.minute, DateFormat.is24HourFormat(this.context)).show();
        return false;
    }
}
