/*
 * Stand-in for HockeyApp crash reporting (net.hockeyapp.android:HockeySDK, not served):
 * registration reports nothing.
 */
package net.hockeyapp.android;

import android.content.Context;

public class CrashManager
{
	public static void register(Context context, String appIdentifier)
	{
	}
}
