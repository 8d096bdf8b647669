/*
 * Finds the first mailto, news, http, https, ftp or ftps link in text and returns it only when
 * java.net.URL accepts it; null input, no match or any failure gives null.
 */
package org.torbevex.android.downloader.core;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlExtractor {
    /**
     * Group 1 is the scheme plus the following run of non-space characters; the lazy prefix makes
     * it the earliest such link.
     */
    private Pattern URL_PATTERN = Pattern.compile(".*?((mailto\\:|(news|(ht|f)tp(s?))\\://){1}\\S+).*?");
	
	public String extractUrl(CharSequence content) {
        try {
            if (content == null) {
                return null;
            }

            Matcher linkMatcher = URL_PATTERN.matcher(flattenLines(content));
            if (linkMatcher.matches()) {
                String urlString = linkMatcher.group(1);
                // throws if the found text is not a valid url
                new URL(urlString);

                return urlString;
            }
            return null;
        }
        catch (Exception ex) {
            return null;
        }
	}

    private CharSequence flattenLines(CharSequence content) {
        // Line breaks become spaces because "." does not match them, which would stop the
        // whole-input match.
        return content.toString().replaceAll("\n|\r", " ");
    }
}
