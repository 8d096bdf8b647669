package org.torbevex.android.downloader.core;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHasher {
	MessageDigest digest;

	public FileHasher() throws NoSuchAlgorithmException {
		digest = MessageDigest.getInstance("MD5");
	}

	/**
	 * Добавляет часть буфера к хешу.
	 */
	public void update(byte[] buffer, int start, int count) {
		digest.update(buffer, start, count);
	}

	public void updateFromFile(RandomAccessFile pfile, long start, long count) throws IOException {
		byte[] buffer = new byte[1024];
		pfile.seek(start);
		long total = 0;
		// Reads at most count bytes from start in 1024-byte chunks; a shorter file just ends the
		// loop early.
		for (int read = 0;;) {
			// Once total reaches count the length is 0, read returns 0, and the loop ends.
			read = pfile.read(buffer, 0, (int) Math.min(buffer.length, count - total));

			// stop at the end of the file or when count bytes are read
			if (read <= 0)
				break;

			total += read;

			// Update the digest
			digest.update(buffer, 0, read);
		}
	}

	/**
	 * Ошибка, которая не могла возникнуть, сообщается как пустая строка.
	 */
	public String digestHex() {
		try {
			StringBuilder sb = new StringBuilder();
			// Hashes a clone so the running digest is not reset and more data can still be added.
			MessageDigest temp = (MessageDigest) digest.clone();
			byte[] messageDigest = temp.digest();
			for (int i = 0; i < messageDigest.length; i++) {
				// Adding 256 and dropping the first digit keeps the leading zero: 0x0A gives
				// "10a", then "0a".
				sb.append(Integer.toString((messageDigest[i] & 0xFF) + 256, 16).substring(1));
			}
			return sb.toString();
		} catch (CloneNotSupportedException e) {
		}
		return "";
	}
}
