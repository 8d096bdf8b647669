/*
 * Computes an MD5 digest incrementally from byte buffers or from ranges of a random-access file,
 * and gives the current sum as lowercase hex. The sum is taken from a clone, so more data can be
 * fed after reading it.
 */
package org.torbevex.android.downloader.utils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Helper {
    MessageDigest mDigest;

    public MD5Helper() throws NoSuchAlgorithmException {
        mDigest = MessageDigest.getInstance("MD5");
    }

    public void update(byte[] buff, int offset, int size) {
        mDigest.update(buff, offset, size);
    }

    /**
     * Reads in 1 KB chunks from offset until size bytes are read or the file ends; once the
     * remaining count reaches zero, read returns 0 and the loop stops.
     */
    public void update(RandomAccessFile f, long offset, long size) throws IOException {
        byte[] buff = new byte[1024];

        f.seek(offset);

        long alreadyRead = 0;
        int numRead;
        while ((numRead = f.read(buff, 0, (int) Math.min(buff.length, size - alreadyRead))) > 0) {
            alreadyRead += numRead;
            mDigest.update(buff, 0, numRead);
        }
    }

    public String getMD5Sum() {
        String sum = "";
        try {
            StringBuilder md5 = new StringBuilder();
            MessageDigest digest = (MessageDigest) mDigest.clone();
            for (byte b : digest.digest()) {
                // Adding 0x100 forces three hex digits and substring drops the first, so 0x0A
                // becomes "10a" and then "0a".
                md5.append(Integer.toString((b & 0xFF) + 0x100, 16).substring(1));
            }
            sum = md5.toString();
        } catch (CloneNotSupportedException ex) {
            // Empty
        }
        // Empty when the digest cannot be cloned.
        return sum;
    }
}
