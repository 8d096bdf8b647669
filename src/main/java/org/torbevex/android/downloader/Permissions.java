/*
 * Declares two permission name strings, each built from the application package name.
 */
package org.torbevex.android.downloader;

public final class Permissions {

	public static final String PERMIT_ACCESS_INTERNAL = "org.torbevex.android.downloader.PERMIT_ACCESS_INTERNAL";
	public static final String PERMIT_LISTENING_OPERATION_COMPLETION = "org.torbevex.android.downloader.PERMIT_LISTENING_OPERATION_COMPLETION";
}
