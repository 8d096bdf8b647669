/*
 * Percent-encodes a link one character at a time. Quote, space, hash, angle brackets, square
 * brackets, backslash, caret, backtick, braces, pipe and tilde become their %XX codes, and every
 * other character is copied as is. A percent sign is held back for one step: it stays when a hex
 * digit follows and becomes %25 otherwise, so escapes already in the link survive.
 */
package org.torbevex.android.downloader.utils;

public class URLEncoder {

    /**
     * A null link throws at toCharArray, and an empty link gives an empty string. Example: "a
     * b%2F%" becomes "a%20b%2F%25".
     */
    public static String encode(String link) {
        char[] chars = link.toCharArray();
        boolean previousPercentSign = false;
        StringBuilder builder = new StringBuilder();
        char c;
        for (int i = 0; i < chars.length; i++) {
            c = chars[i];
            // Only the one character after the percent sign is checked, so "%2G" stays unchanged
            // and "%G1" becomes "%25G1".
            if (previousPercentSign) {
                // we had percent sign on previous iteration:
                // keep it as is if a hex digit follows,
                // otherwise encode it
                if (Character.isDigit(c)) {
                    builder.append('%');
                } else if (((c >= 'a') && (c <= 'f')) || (c >= 'A') && (c <= 'F')) {
                    builder.append('%');
                } else {
                    builder.append("%25");
                }
            }
            // Cleared before the switch so the flag covers exactly one character. For "%%", the
            // first percent becomes %25 and the second sets the flag again.
            previousPercentSign = false;
            switch (c) {
                case '"': {
                    builder.append("%22"); // "
                    break;
                }
                case 0x20: {
                    builder.append("%20"); // space
                    break;
                }
                case '#': {
                    builder.append("%23"); // #
                    break;
                }
                // The percent sign is not written here. The next iteration, or the check after the
                // loop, writes it.
                case 0x25: {
                    previousPercentSign = true;
                    break;
                }
                case '<': {
                    builder.append("%3C"); // <
                    break;
                }
                case '>': {
                    builder.append("%3E"); // >
                    break;
                }
                case '[': {
                    builder.append("%5B"); // [
                    break;
                }
                case '\\': {
                    builder.append("%5C"); // \
                    break;
                }
                case ']': {
                    builder.append("%5D"); // ]
                    break;
                }
                case '^': {
                    builder.append("%5E"); // ^
                    break;
                }
                case '`': {
                    builder.append("%60"); // `
                    break;
                }
                case '{': {
                    builder.append("%7B"); // {
                    break;
                }
                case '|': {
                    builder.append("%7C"); // |
                    break;
                }
                case '}': {
                    builder.append("%7D"); // }
                    break;
                }
                case '~': {
                    builder.append("%7E"); // ~
                    break;
                }
                // Letters, digits, other punctuation and non-ASCII characters are copied
                // unchanged.
                default: {
                    builder.append(c);
                    break;
                }
            }
        }
        if (previousPercentSign) {
            // if last character of sequence is percent sign
            // but it is not encoded
            // just append it's code to the link
            builder.append("%25");
        }
        return builder.toString();
    }
}
