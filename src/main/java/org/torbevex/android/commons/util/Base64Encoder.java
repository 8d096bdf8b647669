/*
 * Turns a block of bytes into Base64 characters, written from index 0 of the caller's output
 * array, and records the count in outputLength. Each three input bytes become four characters; a
 * one- or two-byte tail becomes two or three characters, plus '=' signs when padding is on. When
 * wrapping is on, a line break follows every 19 groups and also ends the last partial line.
 */
package org.torbevex.android.commons.util;

/**
 * Encodes a whole block into output, which the caller sizes beforehand (Base64.encode computes
 * the exact length from the same flags).
 */
class Base64Encoder extends Base64Coder {

    private static final byte[] ENCODE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    private static final byte[] ENCODE_WEBSAFE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();

    /** 76 characters a line: 19 groups of 4. */
    private static final int LINE_GROUPS = 19;

    public final boolean padding;
    public final boolean wrap;
    public final boolean crlf;
    private final byte[] alphabet;

    public Base64Encoder(int flags, byte[] output) {
        this.output = output;
        // Padding and wrapping are on unless a flag turns them off, while CRLF line ends must be
        // asked for.
        padding = (flags & Base64.FLAG_NO_PADDING) == 0;
        wrap = (flags & Base64.FLAG_NO_WRAP) == 0;
        crlf = (flags & Base64.FLAG_CRLF) != 0;
        alphabet = (flags & Base64.FLAG_URL_SAFE) == 0 ? ENCODE : ENCODE_WEBSAFE;
    }

    @Override
    public int maxOutputSize(int inputLen) {
        // A margin above the 4/3 growth and the line breaks: 57 bytes give 57 * 8 / 5 + 10 = 101,
        // while the wrapped output needs 77.
        return inputLen * 8 / 5 + 10;
    }

    @Override
    public boolean process(byte[] input, int offset, int len, boolean finish) {
        int op = 0;
        int groups = 0;
        int p = offset;
        int end = offset + len;
        while (p + 3 <= end) {
            int v = ((input[p] & 0xff) << 16) | ((input[p + 1] & 0xff) << 8) | (input[p + 2] & 0xff);
            p += 3;
            output[op++] = alphabet[(v >> 18) & 0x3f];
            output[op++] = alphabet[(v >> 12) & 0x3f];
            output[op++] = alphabet[(v >> 6) & 0x3f];
            output[op++] = alphabet[v & 0x3f];
            if (wrap && ++groups == LINE_GROUPS) {
                op = newline(op);
                groups = 0;
            }
        }
        // With one leftover byte, v keeps it in bits 23 to 16, so the second character carries its
        // low two bits followed by four zero bits. Two leftover bytes yield a third character the
        // same way.
        int rest = end - p;
        if (rest > 0) {
            int v = (input[p] & 0xff) << 16;
            if (rest == 2) {
                v |= (input[p + 1] & 0xff) << 8;
            }
            output[op++] = alphabet[(v >> 18) & 0x3f];
            output[op++] = alphabet[(v >> 12) & 0x3f];
            if (rest == 2) {
                output[op++] = alphabet[(v >> 6) & 0x3f];
            }
            if (padding) {
                output[op++] = '=';
                if (rest == 1) {
                    output[op++] = '=';
                }
            }
            groups++;
        }
        // The tail counts as a group, so its line is closed. When the full groups end exactly at a
        // line break, groups is 0 and no second break is added. With default flags, 57 bytes give
        // 76 characters and one '\n'; 58 bytes add two characters, "==" and another '\n', for 82.
        if (wrap && groups > 0) {
            op = newline(op);
        }
        outputLength = op;
        return true;
    }

    private int newline(int op) {
        if (crlf) {
            output[op++] = '\r';
        }
        output[op++] = '\n';
        return op;
    }
}
