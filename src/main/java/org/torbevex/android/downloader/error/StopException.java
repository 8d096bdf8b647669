/*
 * Declares no constructors or fields, so it carries no message or cause.
 */
package org.torbevex.android.downloader.error;

public class StopException extends Exception
{	
}
