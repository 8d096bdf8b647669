/*
 * Receives the time chosen in the picker and applies it to whichever scheduling preference opened
 * it.
 */
package org.torbevex.android.downloader.settings;

import android.app.TimePickerDialog;
import android.preference.Preference;
import android.widget.TimePicker;

import org.torbevex.android.commons.util.TimeOfDay;
import org.torbevex.android.downloader.R;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final TimePickerClickListener parentListener;
    final Preference preference;
    
    TimeSetListener(TimePickerClickListener parentListener, Preference preference) {
        this.parentListener = parentListener;
        this.preference = preference;
    }
    
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        TimeOfDay timeOfDay = new TimeOfDay(hourOfDay, minute);
        // The title is updated before the value is saved through SchedulingSettings, which writes
        // both the app preferences and the provider; e.g. choosing 22:30 on the start entry shows
        // it in the title and stores it as the start. A preference that is neither entry is
        // ignored.
        if (this.preference == this.parentListener.screen.schedulingStartPref) {
            this.parentListener.screen.setTitleWithSuffix(this.preference, R.string.sheduling_start_title, timeOfDay);
            SchedulingSettings.setSchedulingStart(this.parentListener.context, timeOfDay);
        } else if (this.preference == this.parentListener.screen.schedulingEndPref) {
            this.parentListener.screen.setTitleWithSuffix(this.preference, R.string.sheduling_end_title, timeOfDay);
            SchedulingSettings.setSchedulingEnd(this.parentListener.context, timeOfDay);
        }
    }
}
