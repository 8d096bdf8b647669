package org.torbevex.android.downloader.error;

/**
 * Has no message or cause, so only its type carries meaning.
 */
public class RetryException extends Exception
{	
    /**
	 * to conform with Serializable
	 */
	private static final long serialVersionUID = -4267506884924418653L;
}
