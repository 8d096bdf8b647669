package org.torbevex.android.downloader.dialog;

import org.torbevex.android.commons.services.command.CommandService;

public class ImportLoadingsDialog extends DirectoryPickerFragment {
	@Override
	public void onDirectoryChosen(String dir) {
		// Runs the import through CommandService 5 s later (5*1000 = 5000 ms), not inside the
		// dialog.
		CommandService.schedule(getActivity(), new ImportLoadingsCommand(dir), System.currentTimeMillis() + 5*1000);
	}
}
