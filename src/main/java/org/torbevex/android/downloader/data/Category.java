/*
 * Sorts a MIME type into one of six integer categories, and produces matching rule strings so
 * stored rows can be categorised the same way. detectCategory and listTypeRules check in the same
 * order. Exact book and application types come first, then the audio, image, text and video
 * prefixes, and everything else is OTHER.
 */
package org.torbevex.android.downloader.data;

public class Category {
	public static final int OTHER = 0;
	public static final int APPLICATION = 1;
	public static final int AUDIO = 2;
	public static final int PICTURES = 3;
	public static final int TEXT = 4;
	public static final int VIDEO = 5;
	
	private static final String[] sBooks = new String[] {
	"application/vnd.amazon.ebook", // .azw
	"application/x-bibtex-text-file", // .bib
	"application/x-ibooks+zip", // .ibooks
	"application/epub+zip", // .epub
	"application/x-mobipocket-ebook", // .mobi
	"application/x-fictionbook+xml", // .fb2
	"application/x-zip-compressed-fb2" // .fb2
	};
	
	private static final String[] sApplications = new String[] {
	"application/vnd.android.package-archive", // .apk
	"application/x-executable",
	"application/x-elf",
	"application/x-dosexec", // .exe
	};
	
	/**
	 * Books are checked first because their types start with "application/"; for example
	 * "application/epub+zip" gives TEXT. A null or unmatched type gives OTHER (0).
	 */
	public static int detectCategory(String type) {
		if (type == null) return 0;
		
		if (isBook(type)) return TEXT;
		if (isApplication(type)) return APPLICATION;
		
		if (type.startsWith("audio/")) {
			return AUDIO;
		}
		if (type.startsWith("image/")) {
			return PICTURES;
		}
		if (type.startsWith("text/")) {
			return TEXT;
		}
		if (type.startsWith("video/")) {
			return VIDEO;
		}
		return 0;
	}

	private static boolean isApplication(String type) {
		return contains(sApplications, type);
	}

	private static boolean isBook(String type) {
		return contains(sBooks, type);
	}

	/**
	 * Exact, case-sensitive match, so "Application/x-elf" does not count as an application.
	 */
	private static boolean contains(String[] array, String type) {
		for (int i = 0; i < array.length; ++i) {
			if (array[i].equals(type)) return true;
		}
		return false;
	}
	
	/**
	 * Each rule is a category code followed by a condition on rows whose category is still null.
	 * Applied in list order, the first matching rule wins, as in detectCategory, and the last rule
	 * gives OTHER to everything left.
	 */
	public static String[] listTypeRules() {

		return new String[] {
				TEXT + " where category is null and type in (" + write(sBooks) + ")",
				APPLICATION + " where category is null and type in (" + write(sApplications) + ")",
				AUDIO + " where category is null and type like \"audio/%\"",
				PICTURES + " where category is null and type like \"image/%\"",
				TEXT + " where category is null and type like \"text/%\"",
				VIDEO + " where category is null and type like \"video/%\"",
				OTHER + " where category is null"
		};
	}

	/**
	 * Quotes each entry and joins them with commas, so {"a","b"} becomes "a","b". The trailing
	 * comma is cut off, which needs a non-empty array: an empty one would give an end index of -1.
	 */
	private static CharSequence write(String[] array) {
		StringBuilder result = new StringBuilder();
		for (String type : array) {
			result.append('"').append(type).append("\",");
		}
		return result.subSequence(0, result.length() - 1);
	}
}
