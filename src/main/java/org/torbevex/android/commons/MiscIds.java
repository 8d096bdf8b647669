/*
 * Holds one int constant, frameless_dialog, in a final class.
 */
package org.torbevex.android.commons;

public final class MiscIds
{
	public static final int frameless_dialog = 2131362204;
}
