/*
 * Command that marks the battery as no longer low in runtime settings. Its execution id is a fixed
 * string, so every instance shares one id.
 */
package org.torbevex.android.downloader.command;

import android.content.Context;

import org.torbevex.android.commons.services.command.Command;
import org.torbevex.android.downloader.settings.RuntimeSettings;

public class NotifyBatteryNormalCommand extends Command {
    @Override
    public void execute(Context ctx, int startId) {
        RuntimeSettings.setBatteryLow(ctx, false);
    }

    @Override
    public String getExecutionId() {
        return "NotifyBatteryNormal";
    }
}
