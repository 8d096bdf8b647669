package org.torbevex.android.downloader.error;

import java.io.IOException;

/**
 * Wraps an <code>IOException</code>.
 */
public class NetworkException extends Exception
{
	/**
	 * to conform with Serializable
	 */
	private static final long serialVersionUID = -4653938875774399848L;

	/**
	 * handleError unwraps this to the IOException cause and classifies by the cause's type.
	 */
	public NetworkException(IOException cause)
	{
		super(cause);
	}
}
