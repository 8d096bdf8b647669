/*
 * Holds one int constant, trigger_action, in a final class.
 */
package org.torbevex.android.commons;

public final class ActionIds
{
	public static final int trigger_action = 2130968595;
}
