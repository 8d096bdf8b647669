package org.torbevex.android.downloader.error;

/**
 * Base type for exceptions reporting known http errors.
 */
public abstract class HttpException extends Exception
{	
	/**
	 * to conform with Serializable
	 */
	private static final long serialVersionUID = -4990444086692237189L;

	/**
	 * Subclasses pass a fixed message, so an instance only needs its type.
	 */
	public HttpException(String message)
	{
		super(message);
	}
}
