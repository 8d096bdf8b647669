package org.torbevex.android.downloader.core;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Derives a 16-byte key from the RSA modulus as it appears in the public key's text form.
 */
public class CertificateKeys {

    public static byte[] extractKey(byte[] encodedCert) throws CertificateException {
        ByteArrayInputStream bais = new ByteArrayInputStream(encodedCert);
        CertificateFactory cf = CertificateFactory.getInstance("X509");
        X509Certificate cert = (X509Certificate)cf.generateCertificate(bais);

        // These are the characters of the modulus text, not its numeric value.
        byte[] modulus = getModulusBytes(cert.getPublicKey());

        byte[] key = new byte[16];
        // Takes the first 16 characters. A modulus text shorter than that makes arraycopy throw.
        System.arraycopy(modulus, 0, key, 0, key.length);

        return key;
    }

    private static byte[] getModulusBytes(PublicKey publicKey)
    {
        //The toString produces output in the following format:
        //
        //Sun RSA public key, 1024 bits
        //modulus: abcdef...
        //public exponent: 10001
        //The output may be different on a non-sun java implementation
        String keyToString = publicKey.toString();
        String decoy = "modulus: ";
        int modulusStarts = keyToString.indexOf("modulus: "); //Find the start of the modulus

        // Tries three layouts in order: "modulus: ", "modulus:" and "modulus=". decoy keeps the
        // prefix that matched, so its length can be skipped.
        if (modulusStarts == -1) //format without space after the colon
        {
            decoy = "modulus:";
            modulusStarts = keyToString.indexOf("modulus:");
        }

        int modulusEnds;
        if (modulusStarts == -1) //format with '=' separators
        {
            decoy = "modulus=";
            modulusStarts = keyToString.indexOf("modulus=");
            modulusEnds = keyToString.indexOf(",publicExponent");
        }
        else
        {
            // Stops one character before "public exponent", which drops the newline before it.
            modulusEnds = keyToString.indexOf("public exponent") - 1; //omit the newline
        }

        // When no layout matches, indexOf returns -1 and substring throws.
        return keyToString.substring(modulusStarts + decoy.length(), modulusEnds).getBytes();
    }
}
