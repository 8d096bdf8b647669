package org.torbevex.android.commons.util;

import java.io.UnsupportedEncodingException;

public class Base64 {

	/**
	 * The flags are bit values and can be combined with |.
	 */
	public static final int FLAG_DEFAULT = 0;
    public static final int FLAG_NO_PADDING = 1 << 0;
    public static final int FLAG_NO_WRAP = 1 << 1;
    public static final int FLAG_CRLF = 1 << 2;
    public static final int FLAG_URL_SAFE = 1 << 3;
    public static final int FLAG_NO_CLOSE = 1 << 4;

	public static byte[] decode(String str, int flags) {
		// The string is turned into bytes with the platform default charset.
		return decode(str.getBytes(), flags);
	}

	public static byte[] decode(byte[] input, int flags) {
		return decode(input, 0, input.length, flags);
	}

	/**
	 * Every 4 input characters decode to at most 3 bytes, e.g. 8 characters need a 6-byte buffer.
	 * Whitespace makes the result shorter.
	 */
	public static byte[] decode(byte[] input, int offset, int len, int flags) {
		// Allocate space for the most data the input could represent.
    	// (It could contain less if it contains whitespace, etc.)
    	Base64Decoder decoder = new Base64Decoder(flags, new byte[len*3/4]);

    	if (!decoder.process(input, offset, len, true)) {
    	    throw new IllegalArgumentException("bad base-64");
    	}

    	// Maybe we got lucky and allocated exactly enough output space.
    	if (decoder.outputLength == decoder.output.length) {
    	    return decoder.output;
    	}

    	// Need to shorten the array, so allocate a new one of the
    	// right size and copy.
    	byte[] temp = new byte[decoder.outputLength];
    	System.arraycopy(decoder.output, 0, temp, 0, decoder.outputLength);
    	return temp;
	}

	public static String encodeToString(byte[] input, int flags) {
		try {
            return new String(encode(input, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            // US-ASCII is guaranteed to be available.
            throw new AssertionError(e);
        }
	}

    public static String encodeToString(byte[] input, int offset, int len, int flags) {
        try {
            return new String(encode(input, offset, len, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            // US-ASCII is guaranteed to be available.
            throw new AssertionError(e);
        }
    }

	public static byte[] encode(byte[] input, int flags) {
		return encode(input, 0, input.length, flags);
	}

	/**
	 * The output length is computed exactly so the encoder writes straight into a buffer of the
	 * final size.
	 */
	public static byte[] encode(byte[] input, int offset, int len, int flags) {
		Base64Encoder encoder = new Base64Encoder(flags, null);

    	// Compute the exact length of the array we will produce.
    	int output_len = len / 3 * 4;

    	// Account for the tail of the data and the padding bytes, if any.
    	if (encoder.padding) {
    	    // For example, len 5 gives 4 + 4 = 8 bytes with padding, and 4 + 3 = 7 without.
    	    if (len % 3 > 0) {
    	        output_len += 4;
    	    }
    	} else {
    	    switch (len % 3) {
    	        case 0: break;
    	        case 1: output_len += 2; break;
    	        case 2: output_len += 3; break;
    	    }
    	}

    	// Account for the newlines, if any (one per 57 input bytes).
    	if (encoder.wrap && len > 0) {
    	    // Each line holds 57 input bytes (76 characters), so len 58 adds 2 line breaks, or 4
    	    // bytes with CRLF.
    	    output_len += (((len-1) / 57) + 1) *
    	            (encoder.crlf ? 2 : 1);
    	}

    	encoder.output = new byte[output_len];
    	encoder.process(input, offset, len, true);

    	assert encoder.outputLength == output_len;
    	return encoder.output;
	}

	private Base64() {
	}
}
