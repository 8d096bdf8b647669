/*
 * Signals an unavailable server; the just-in handler schedules a retry for it instead of failing.
 */
package org.torbevex.android.downloader.error;

public class ServerUnavailableException extends HttpException
{	
	/**
	 * to conform with Serializable
	 */
	private static final long serialVersionUID = -3505727240489727427L;

	public ServerUnavailableException()
	{
		super("Server unavailable");
	}
}
