/*
 * Maps battery broadcasts onto the low and normal notify commands run through CommandService. It
 * also lets callers switch this manifest receiver on or off. Enabling checks the current charge at
 * once and posts the matching command, and disabling posts the normal command.
 */
package org.torbevex.android.downloader.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;

import org.torbevex.android.commons.services.command.CommandService;
import org.torbevex.android.downloader.command.NotifyBatteryLowCommand;
import org.torbevex.android.downloader.command.NotifyBatteryNormalCommand;

public class BatteryStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
        // Only BATTERY_OKAY and BATTERY_LOW are acted on, and any other action is ignored.
        if (Intent.ACTION_BATTERY_OKAY.equals(intent.getAction())) {
            CommandService.execute(context, new NotifyBatteryNormalCommand());
        } else if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) {
            CommandService.execute(context, new NotifyBatteryLowCommand());
        }
    }

    public static void setReceiverEnabled(Context context,
            boolean enable) {
        ComponentName componentReceiver = new ComponentName(context,
                BatteryStateReceiver.class);
        PackageManager pmForApp = context.getPackageManager();
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        pmForApp.setComponentEnabledSetting(componentReceiver, enable ?
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        if (enable) {
            // With a null receiver nothing gets registered, and the call returns the last sticky
            // BATTERY_CHANGED intent.
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // Check the current battery state right away
            final int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Low means under 15% of scale and not charging. For example, level 14 of 100 gives 14
            // < 15 and posts the low command unless charging, while level 15 is fine. Missing
            // extras default to 100 of 100, which counts as fine.
            boolean batteryOk = level >= scale * 0.15f || status == BatteryManager.BATTERY_STATUS_CHARGING;

            if (batteryOk) {
                CommandService.execute(context, new NotifyBatteryNormalCommand());
            } else {
                CommandService.execute(context, new NotifyBatteryLowCommand());
            }
        } else {
            // With the receiver off, no later battery broadcasts arrive, so the normal state is
            // posted to clear any earlier low.
            CommandService.execute(context, new NotifyBatteryNormalCommand());
        }
    }

}
