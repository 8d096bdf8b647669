/*
 * Resolves the MAIN/LAUNCHER intent through the package manager, builds that activity with setup
 * and drains the main looper. It then walks the visible view tree and collects the title and every
 * non-empty text. Asserts the application type, the launcher activity's class name and that the
 * started screen has a list view.
 */
package org.torbevex.android.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Starts the app as a device would: the Application named in the manifest, then the activity that
 * answers MAIN/LAUNCHER. Leaves the texts on the screen in target/screen.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
	@Test
	public void startsOnTheLauncherActivity() throws Exception
	{
		assertTrue(RuntimeEnvironment.getApplication() instanceof LoaderDroid);

		// Limited to the app's own package, so another app's launcher activity cannot answer.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launcher, 0);
		assertNotNull(info);
		assertEquals("org.torbevex.android.downloader.activities.LoadingListActivity", info.activityInfo.name);

		// The resolved component is set on the intent, so the activity receives the same explicit
		// intent a launcher would send.
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity activity = Robolectric.buildActivity(
				Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
		// Idling runs work posted during startup, so the dump and the list check see the settled
		// screen.
		Shadows.shadowOf(Looper.getMainLooper()).idle();

		StringBuilder screen = new StringBuilder();
		screen.append(activity.getTitle()).append('\n');
		dump(activity.getWindow().getDecorView(), screen);
		// The screen.dump system property can move the output; otherwise it goes to
		// target/screen.txt.
		try (Writer out = new FileWriter(new File(System.getProperty("screen.dump", "target/screen.txt"))))
		{
			out.write(screen.toString());
		}
		catch (IOException ignored)
		{
			// the dump is for people; the start itself is what is checked
		}
		assertNotNull(activity.findViewById(android.R.id.list));
	}

	private static void dump(View view, StringBuilder out)
	{
		// An invisible or gone view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Empty texts are left out, so the dump lists only views that show words, after the title
		// line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				dump(((ViewGroup) view).getChildAt(i), out);
	}
}
