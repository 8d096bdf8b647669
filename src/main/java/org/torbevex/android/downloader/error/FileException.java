package org.torbevex.android.downloader.error;

/**
 * Checked file failure that carries only a message.
 */
public class FileException extends Exception
{	
    /**
	 * to conform with Serializable
	 */
	private static final long serialVersionUID = -5838486042090158838L;

	/**
	 * Create a new <code>FileException</code> with the given message.
	 */
	public FileException(String message)
	{
		super(message);
	}
}
