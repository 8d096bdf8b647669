/*
 * Empty package-private class with no members or behavior of its own.
 */
package org.torbevex.android.downloader.core;

class SyncMarker {
}
