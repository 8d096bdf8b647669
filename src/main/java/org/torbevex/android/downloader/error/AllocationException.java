package org.torbevex.android.downloader.error;

import java.io.IOException;

/**
 * This exception is used as wrapper for all kinds of IOException that expected
 * (ignoring semantics) for process of file space allocation.
 */
public class AllocationException extends Exception
{
	/**
	 * includes SerialVersionUID for conformance with Serializable
	 */
	private static final long serialVersionUID = 702211664886226965L;

	/**
	 * The cause is always an IOException. handleError reads it to choose between asking for write
	 * permission and failing the item.
	 */
	public AllocationException(IOException cause)
	{
		super(cause);
	}
	
	public AllocationException(String message, IOException cause)
	{
		super(message, cause);
	}
}
