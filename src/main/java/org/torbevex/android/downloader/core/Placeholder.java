/*
 * Empty package-private class with no fields or methods.
 */
package org.torbevex.android.downloader.core;

class Placeholder {
}
