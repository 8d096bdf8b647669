package org.torbevex.android.downloader.core;

import android.content.Context;
import android.content.pm.Signature;

import java.math.BigInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.torbevex.android.downloader.LoaderDroid;

/**
 * The decryption key comes from the app's signing certificate.
 */
public class EncryptedStrings {
    private byte[] key;

	public EncryptedStrings(Context context) {
        try {
            Signature ks = LoaderDroid.getSignature(context);
            // When the signature or certificate can't be read, key stays null.
            key = CertificateKeys.extractKey(ks.toByteArray());
        } catch (Exception e) {
            // ignore, no key
        }
	}

    public String decryptOrDefault(String encryptedString, String defaultString) {
        String decrypted = decryptString(key, encryptedString);
        // A null key, bad hex or a failed decryption all lead to the default.
        return (decrypted == null) ? defaultString : decrypted;
    }

    /**
	 * Decrypts the given hex-encoded String with the given AES key
	 * @param key key bytes
	 * @param encrypted the encrypted String
	 * @return The decrypted String, or null if decryption fails
	 */
	private static String decryptString(byte[] key, String encrypted)
	{
		try {
			byte[] keyBytes = key;
			// SecretKeySpec rejects a null key. That exception is caught below, and null is
			// returned.
			SecretKeySpec skc = new SecretKeySpec(keyBytes, "AES");
			// Decrypt the message
			  Cipher cipher = Cipher.getInstance("AES");
			  cipher.init(Cipher.DECRYPT_MODE, skc);
			  byte[] decrypted = cipher.doFinal(hexToBytes(encrypted));
			// Bytes are decoded with the platform default charset.
			return new String(decrypted);
		}
		catch(Exception ex)
		{
			// decryption failed, null is returned
		}
		return null;
	}

	//Utility methods to convert bytes to hex and back
	private static byte[] hexToBytes(String encoded)
	{
		return new BigInteger(encoded, 16).toByteArray();
	}

	private static String bytesToHex(byte[] data)
	{
		return new BigInteger(data).toString(16);
	}
}
