package org.torbevex.android.downloader.error;

/**
 * Has no message or cause, so only its type carries meaning.
 */
public class CancelledException extends Exception
{
    /**
	 * to conform with Serializable
	 */
	private static final long serialVersionUID = -6649584588330037966L;
}
