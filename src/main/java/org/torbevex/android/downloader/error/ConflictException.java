package org.torbevex.android.downloader.error;

/**
 * Reports HTTP error 409 (Conflict).
 */
public class ConflictException extends HttpException
{	
	/**
	 * to conform with Serializable
	 */
	private static final long serialVersionUID = -7288310897413012730L;

	/**
	 * The message is fixed. handleError schedules a retry for this type rather than failing the
	 * item.
	 */
	public ConflictException()
	{
		super("HTTP Error 409: Conflict");
	}
}
