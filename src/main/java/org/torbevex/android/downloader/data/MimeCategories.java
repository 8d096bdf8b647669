/*
 * Maps MIME type strings to the integer categories in two ways. getCategory classifies one value
 * in Java. getCategoryQueries yields SQL fragments that DatabaseHelper appends to an update on
 * load_data. Both follow the same precedence: exact ebook matches, exact app matches, then the
 * audio, image, text and video prefixes, and otherwise none.
 */
package org.torbevex.android.downloader.data;

public class MimeCategories {
  /**
   * getCategoryQueries writes these numbers literally at the start of each fragment, so changing a
   * value means changing it there too.
   */
  public static final int CATEGORY_NONE = 0;
  public static final int CATEGORY_APPS = 1;
  public static final int CATEGORY_AUDIO = 2;
  public static final int CATEGORY_IMAGE = 3;
  public static final int CATEGORY_TEXT = 4;
  public static final int CATEGORY_VIDEO = 5;

  private static final String EBOOK_MIME_TYPES[] = {
          "application/vnd.amazon.ebook",
          "application/x-bibtex-text-file",
          "application/x-ibooks+zip",
          "application/epub+zip",
          "application/x-mobipocket-ebook",
          "application/x-fictionbook+xml",
          "application/x-zip-compressed-fb2"
  };

  private static final String APP_MIME_TYPES[] = {
          "application/vnd.android.package-archive",
          "application/x-executable",
          "application/x-elf",
          "application/x-dosexec"
  };

  public static int getCategory(String mimeType) {
    int category = CATEGORY_NONE;
    // A null type gives CATEGORY_NONE. The lists match exactly and the prefixes are
    // case-sensitive: "application/epub+zip" gives 4, "text/html" gives 4, and "Audio/mpeg" gives
    // 0.
    if (mimeType != null) {
      if (isEbookMimeType(mimeType)) {
        category = CATEGORY_TEXT;
      } else if (isAppMimeType(mimeType)) {
        category = CATEGORY_APPS;
      } else if (mimeType.startsWith("audio/")) {
        category = CATEGORY_AUDIO;
      } else if (mimeType.startsWith("image/")) {
        category = CATEGORY_IMAGE;
      } else if (mimeType.startsWith("text/")) {
        category = CATEGORY_TEXT;
      } else if (mimeType.startsWith("video/")) {
        category = CATEGORY_VIDEO;
      }
    }
    return category;
  }

  private static boolean isAppMimeType(String mimeType) {
    return containsMime(APP_MIME_TYPES, mimeType);
  }

  private static boolean isEbookMimeType(String mimeType) {
    return containsMime(EBOOK_MIME_TYPES, mimeType);
  }

  /**
   * Linear scan comparing with equals.
   */
  private static boolean containsMime(String[] mimeTypes, String mimeType) {
    boolean contains = false;
    for (int i = 0; i < mimeTypes.length; i++) {
      if (mimeTypes[i].equals(mimeType)) {
        contains = true;
        break;
      }
    }
    return contains;
  }

  public static String[] getCategoryQueries() {
    // Each fragment only touches rows whose category is still null, so their order sets
    // precedence, and the final one assigns 0 to every row left.
    return new String[] {
            "4 where category is null and type in (" + joinQuoted(EBOOK_MIME_TYPES) + ")",
            "1 where category is null and type in (" + joinQuoted(APP_MIME_TYPES) + ")",
            "2 where category is null and type like \"audio/%\"",
            "3 where category is null and type like \"image/%\"",
            "4 where category is null and type like \"text/%\"",
            "5 where category is null and type like \"video/%\"",
            "0 where category is null"
    };
  }

  private static CharSequence joinQuoted(String[] mimeTypes) {
    // Wraps each type in double quotes and joins them with commas, e.g. {"a","b"} becomes "a","b".
    // subSequence drops the trailing comma, so the array must not be empty.
    StringBuilder res = new StringBuilder();
    for (String type : mimeTypes) {
      res.append('"').append(type).append("\",");
    }
    return res.subSequence(0, res.length() - 1);
  }
}
