/*
 * Tracks which of eight status groups are shown, one flag per row of statusGroups, and turns the
 * checked groups into a comma-separated list of status ordinals. State moves between a Bundle, a
 * bitmask in SharedPreferences and a backup copy that restoreBackup can return to until persist
 * drops it.
 */
package org.torbevex.android.downloader.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Arrays;

public class StatusFilter {

	private boolean[] checked = new boolean[8];
	
	/**
	 * CANCELLED and UPDATING_LINK belong to no group, so toStatusString never lists them.
	 */
	private final String[][] statusGroups = new String[][] {
			{ DownloadStatus.IN_PROGRESS.toOrdinalString(), DownloadStatus.MOVING.toOrdinalString() },
			{ DownloadStatus.PENDING.toOrdinalString(), DownloadStatus.JUST_IN.toOrdinalString() }, 
			{ DownloadStatus.COMPLETED.toOrdinalString() }, 
			{ DownloadStatus.RETRY.toOrdinalString() },
			{ DownloadStatus.FAILED.toOrdinalString(), DownloadStatus.FAILED_MOVE.toOrdinalString(), DownloadStatus.REQUIRE_USER_INTERACTION.toOrdinalString() }, 
			{ DownloadStatus.PAUSED.toOrdinalString() },
			{ DownloadStatus.SHEDULED.toOrdinalString() }, 
			{ DownloadStatus.IMPORTED.toOrdinalString() },
			};
	
	private boolean[] backupChecked;
	private SharedPreferences preferences;

	public StatusFilter(Context context) {
		Arrays.fill(checked, true);
		preferences = context.getSharedPreferences("status_filter", Context.MODE_PRIVATE);
	}

	public boolean[] getChecked() {
		return checked;
	}

	public void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState == null)
			checked = decodeMask(preferences.getInt("StatusFilter.checked", 0x00FF));
		else 
			checked = savedInstanceState.getBooleanArray("StatusFilter.checked");
		// A Bundle without the key yields null, which ensureChecked replaces with an all-true
		// array.
		ensureChecked();
	}

	private void ensureChecked() {
		if (checked == null) {
			checked = new boolean[statusGroups.length];
			Arrays.fill(checked, true);
		}
	}
	
	private boolean[] decodeMask(int mask) {
		int i = 1;
		// Bit j maps to group j: mask 0x05 checks groups 0 and 2 only. Writes into the current
		// array and returns it.
		for (int j = 0; j < checked.length; j++) {
			checked[j] = (mask & i) == i;
			i <<= 1;
		}
		return checked;
	}

	public void saveState(Bundle outState) {
		outState.putBooleanArray("StatusFilter.checked", checked);
	}

	public void setChecked(int which, boolean isChecked) {
		checked[which] = isChecked;
	}

	public void backup() {
		backupChecked = new boolean[checked.length];
		// Copies rather than aliases, so later setChecked calls leave the backup unchanged.
		System.arraycopy(checked, 0, backupChecked, 0, checked.length);
	}
	
	public void restoreBackup() {
		if (backupChecked != null) {
			checked = backupChecked;
			backupChecked = null;
		}
	}

	public void persist() {
		backupChecked = null;
		SharedPreferences.Editor editor = preferences.edit();
		int j = 1;
		int mask = 0;
		// Inverse of decodeMask: group i sets bit i, and commit writes the mask synchronously.
		for (int i = 0; i < checked.length; i++) {
			if (checked[i])
				mask = mask | j;
			j <<= 1;
		}
		editor.putInt("StatusFilter.checked", mask);
		editor.commit();
	}

	public boolean isAllChecked() {
		boolean result = false;
		for (int i = 0; i < checked.length; i++) {
			if (!checked[i])
				return result;
		}
		result = true;
		return result;
	}

	public String toStatusString() {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < checked.length; i++) {
			if (checked[i]) {
				// With groups 0 and 2 checked this builds "0,10,2," and the trailing comma is then
				// cut; nothing checked gives an empty string.
				for (String status : statusGroups[i])
					result.append(status).append(',');
			}
		}
		if (result.length() > 0)
			result.setLength(result.length() - 1);
		return result.toString();
	}
	
	public void uncheckAll() {
		for (int i = 0; i < checked.length; i++)
			checked[i] = false;
	}
	
	public void checkAll() {
		for (int i = 0; i < checked.length; i++)
			checked[i] = true;
	}
}
