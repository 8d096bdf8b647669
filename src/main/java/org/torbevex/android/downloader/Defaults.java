/*
 * Empty final class with no members and no behaviour.
 */
package org.torbevex.android.downloader;

public final class Defaults {
}
