/*
 * Turns Base64 text in one block into bytes, writing from index 0 of the output array given at
 * construction and setting outputLength to the number of bytes written. valueOf maps a character
 * to its 6-bit value in the standard or URL-safe alphabet, and process packs each four such values
 * into three bytes, then handles a short last group.
 */
package org.torbevex.android.commons.util;

/**
 * Decodes a whole block into output. Whitespace is skipped; any other character outside the
 * alphabet, or a misplaced '=', makes process return false.
 */
class Base64Decoder extends Base64Coder {

    private final boolean urlSafe;

    public Base64Decoder(int flags, byte[] output) {
        this.output = output;
        // FLAG_URL_SAFE moves values 62 and 63 from '+' and '/' to '-' and '_'; the other
        // alphabet's pair then maps to -1 and is rejected.
        urlSafe = (flags & Base64.FLAG_URL_SAFE) != 0;
    }

    @Override
    public int maxOutputSize(int inputLen) {
        // Three bytes for every four characters, plus a margin of 10: 8 input characters give 8 *
        // 3 / 4 + 10 = 16.
        return inputLen * 3 / 4 + 10;
    }

    private int valueOf(int c) {
        if (c >= 'A' && c <= 'Z') {
            return c - 'A';
        }
        if (c >= 'a' && c <= 'z') {
            return c - 'a' + 26;
        }
        if (c >= '0' && c <= '9') {
            return c - '0' + 52;
        }
        if (c == (urlSafe ? '-' : '+')) {
            return 62;
        }
        if (c == (urlSafe ? '_' : '/')) {
            return 63;
        }
        return -1;
    }

    @Override
    public boolean process(byte[] input, int offset, int len, boolean finish) {
        int op = 0;
        int value = 0;
        int count = 0;
        int padding = 0;
        for (int p = offset; p < offset + len; p++) {
            int c = input[p] & 0xff;
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
                continue;
            }
            if (c == '=') {
                // '=' may only fill the third and fourth place of a group.
                if (count + padding < 2 || count + padding > 3) {
                    return false;
                }
                padding++;
                continue;
            }
            int d = valueOf(c);
            if (d < 0 || padding > 0) {
                return false;
            }
            value = (value << 6) | d;
            if (++count == 4) {
                output[op++] = (byte) (value >> 16);
                output[op++] = (byte) (value >> 8);
                output[op++] = (byte) value;
                value = 0;
                count = 0;
            }
        }
        // With padding, the characters counted since the last full group plus the '=' signs must
        // fill a group: two characters and one '=' make 3 and fail here.
        if (padding > 0 && count + padding != 4) {
            return false;
        }
        // A leftover of 2 characters holds 12 bits, whose top 8 (value >> 4) make one byte. A
        // leftover of 3 holds 18 bits, which give two bytes through shifts of 10 and 2. A single
        // character holds only 6 bits, too few for a byte.
        switch (count) {
            case 1:
                return false;
            case 2:
                output[op++] = (byte) (value >> 4);
                break;
            case 3:
                output[op++] = (byte) (value >> 10);
                output[op++] = (byte) (value >> 2);
                break;
            default:
                break;
        }
        outputLength = op;
        return true;
    }
}
