/*
 * Decrypts Base64-encoded AES ciphertext with a key made from a pass code string, returning either
 * raw bytes or a UTF-8 string. Each call builds a new Cipher and key spec, so between calls the
 * instance keeps only the key bytes.
 */
package com.cyvitra.call.video.simulator.security;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {

    Cipher cipher = null;
    private SecretKeySpec keySpec = null;
    private byte[] keyBytes = null;

    public AesDecryptor(String passCode) throws IllegalArgumentException {
        // Uses the platform default charset; for AES the resulting byte count must be 16, 24 or
        // 32, or Cipher.init throws.
        keyBytes = passCode.getBytes();
    }

    protected byte[] decryptToBytes(String encrypted) {
        byte[] output = null;
        try {
            cipher = Cipher.getInstance("AES");
            // set cipher to decrypt
            keySpec = new SecretKeySpec(keyBytes, "AES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // decode the Base64 first
            byte[] encryptedBytes = Base64.decode(encrypted.getBytes(),Base64.DEFAULT);
            // do the decrypt operation
            output = cipher.doFinal(encryptedBytes);
        } catch(Exception ex) {
            // Any failure, from bad Base64 to a wrong key length or bad padding, is printed here
            // and leaves output null.
            ex.printStackTrace();
        }
        return output;
    }

    public String decrypt(String encrypted) {
        byte[] output = decryptToBytes(encrypted);
        return new String(output, Charset.forName("UTF-8"));
    }
}
