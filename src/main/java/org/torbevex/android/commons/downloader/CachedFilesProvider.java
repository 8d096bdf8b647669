package org.torbevex.android.commons.downloader;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Opens the files that the file cache strategies store under the app's cache directory, for the
 * content URIs their createUri builds: content://&lt;authority&gt;/&lt;cache name&gt;/&lt;key path&gt;
 * maps to &lt;cache dir&gt;/&lt;cache name&gt;/&lt;key path&gt;. Read-only; it serves no rows.
 */
public class CachedFilesProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File cacheDir = getContext().getCacheDir();
		String path = uri.getPath();
		if (path == null || path.contains("..")) {
			throw new FileNotFoundException("Not a cached file: " + uri);
		}
		File file = new File(cacheDir, path);
		if (!file.isFile()) {
			throw new FileNotFoundException("No cached file for " + uri);
		}
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("Read-only provider");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Read-only provider");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Read-only provider");
	}
}
