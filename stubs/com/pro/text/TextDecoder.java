/*
 * Small replacement for the outside type detector com.pro.text.TextDecoder (not served):
 * it hands on to Apache Tika's MIME type detection.
 */
package com.pro.text;

import java.io.IOException;
import java.io.InputStream;

import org.apache.tika.Tika;

public final class TextDecoder
{
	private static final Tika TIKA = new Tika();

	private TextDecoder()
	{
	}

	/** The MIME type guessed from a file name or URL alone. */
	public static String decode(String name)
	{
		return TIKA.detect(name);
	}

	/** The MIME type from the first bytes of the stream, with the name as a hint. */
	public static String decodeStream(InputStream stream, String name) throws IOException
	{
		return TIKA.detect(stream, name);
	}
}
