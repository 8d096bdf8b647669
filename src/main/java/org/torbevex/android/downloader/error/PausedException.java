package org.torbevex.android.downloader.error;

/**
 * Has no message or cause, so only its type carries meaning.
 */
public class PausedException extends Exception
{	
    /**
	 * to conform with Serializable
	 */
	private static final long serialVersionUID = -7072439187890013445L;
}
