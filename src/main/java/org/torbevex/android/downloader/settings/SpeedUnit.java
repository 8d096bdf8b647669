/*
 * Two units a transfer rate can be given in: bits or bytes per second.
 */
package org.torbevex.android.downloader.settings;

public enum SpeedUnit
{
	BITS_PER_SECOND,
	BYTES_PER_SECOND,
}
