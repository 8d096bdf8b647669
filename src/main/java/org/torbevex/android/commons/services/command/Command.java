/*
 * Saves a command to a Bundle as its runtime class name and rebuilds it by reflection: fromBundle
 * loads that class, calls its no-argument constructor, then lets restoreFromBundle read back
 * subclass fields.
 */
package org.torbevex.android.commons.services.command;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public abstract class Command {
	private static final String KEY_COMMAND_CLASS = "Command.class";
	public void saveToBundle(Bundle bundle) {
		bundle.putString(KEY_COMMAND_CLASS, this.getClass().getName());
	}
	public void restoreFromBundle(Bundle bundle) {
		
	}
	/**
	 * Subclasses need an accessible no-argument constructor, and the bundle must have gone through
	 * saveToBundle or the class lookup fails.
	 */
	public static Command fromBundle(Bundle b) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		Class<?> clazz = Class.forName(b.getString(KEY_COMMAND_CLASS));
		Command c = (Command)clazz.newInstance();
		c.restoreFromBundle(b);
		return c;
	}
	public abstract String getExecutionId();
	public abstract void execute(Context context, int attempt) throws IOException, InterruptedException;
}
