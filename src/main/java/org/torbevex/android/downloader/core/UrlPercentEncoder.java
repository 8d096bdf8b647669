/*
 * Percent-encodes a fixed set of characters, namely space, quotes, backslash, angle brackets,
 * braces, square brackets, '#', '^', '~', '`' and '|', and leaves everything else unchanged,
 * including non-ASCII text. A '%' is kept as an escape when the next character is a hex digit and
 * becomes "%25" otherwise, so already-encoded input is not encoded twice.
 */
package org.torbevex.android.downloader.core;

public class UrlPercentEncoder {

    public static String percentEncode(String url) {
        char[] chars = url.toCharArray();
        StringBuilder sb = new StringBuilder();
        // Set when the previous character was '%', whose output is held back until the next
        // character is seen.
        boolean p = false;
        for (int i=0; i < chars.length; i++) {
            char c = chars[i];
            // Only the first character after '%' is checked, e.g. "%41" stays as is, "50%off"
            // becomes "50%25off" and "%%" becomes "%25%25".
            if (p) {
                if (Character.isDigit(c)) {
                    sb.append('%');
                } else if (c >= 'a' && c <= 'f') {
                    sb.append('%');
                } else if (c >= 'A' && c <= 'F') {
                    sb.append('%');
                } else {
                    sb.append("%25");
                }
            }
            // After the held percent is written, the current character still goes through the
            // switch below.
            p = false;
            switch (c) {
                case ' ':
                    sb.append("%20");
                    break;
                case '<':
                    sb.append("%3C");
                    break;
                case '>':
                    sb.append("%3E");
                    break;
                case '#':
                    sb.append("%23");
                    break;
                case '%':
                    p = true;
                    break;
                case '\\':
                    sb.append("%5C");
                    break;
                case '"':
                    sb.append("%22");
                    break;
                case '`':
                    sb.append("%60");
                    break;
                case ']':
                    sb.append("%5D");
                    break;
                case '[':
                    sb.append("%5B");
                    break;
                case '^':
                    sb.append("%5E");
                    break;
                case '~':
                    sb.append("%7E");
                    break;
                case '{':
                    sb.append("%7B");
                    break;
                case '|':
                    sb.append("%7C");
                    break;
                case '}':
                    sb.append("%7D");
                    break;
                default:
                    sb.append(c);
            }
        }
        // A trailing '%' has no following character, so "100%" becomes "100%25".
        if (p) {
            sb.append("%25");
        }
        return sb.toString();
    }

}
