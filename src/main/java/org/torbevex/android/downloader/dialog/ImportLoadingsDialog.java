package org.torbevex.android.downloader.dialog;

import org.torbevex.android.commons.services.command.CommandService;

public class ImportLoadingsDialog extends DirectoryPickerFragment {
	@Override
	public void onDirectoryChosen(String dir) {
		// Runs the import through CommandService, not inside the dialog. The third argument is
		// the expiry: the command is dropped if it has not started within 5 s (5*1000 ms).
		CommandService.schedule(getActivity(), new ImportLoadingsCommand(dir), System.currentTimeMillis() + 5*1000);
	}
}
