package org.torbevex.android.commons.util;

/**
 * output and outputLength are public so the caller can supply the buffer and read back how much
 * was written.
 */
abstract class Base64Coder {

    public byte[] output;
    public int outputLength;

    /**
     * Encode/decode another block of input data.  this.output is provided
     * by the caller, and must be big enough to hold all the coded data.
     * On exit, this.outputLength is set to the size of the data (from
     * zero to this.output.length). Returns true on success.
     */
    public abstract boolean process(byte[] input, int offset, int len, boolean finish);

    /**
     * @return an overestimate for the number of bytes {@code process}
     * will need to encode or decode {@code inLength} bytes.
     */
    public abstract int maxOutputSize(int inputLen);
	
}
