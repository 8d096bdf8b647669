package org.torbevex.android.downloader.error;

/**
 * Checked failure of a download that carries only a message.
 */
public class DownloadException extends Exception
{
	/**
	 * for conformance with Serializable
	 */
	private static final long serialVersionUID = 2117552023889140980L;

	/**
	 * Create a new <code>DownloadException</code> with the given message.
	 */
	public DownloadException(String message)
	{
		super(message);
	}
}
