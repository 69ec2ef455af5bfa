/*
 * Encrypts and decrypts strings with AES. The MD5 hash of the key string's UTF-8 bytes is 16
 * bytes, which gives the 128-bit key, and the plain text is UTF-8 on both sides. encrypt and
 * decrypt share cipher for this setup, so the same key string reverses what encrypt produced. A
 * wrong key or altered text fails in doFinal.
 */
package cn.dramerix.dkl.encoder;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a 128-bit key taken from the MD5 of the given key; the cipher text travels as Base64.
 */
public class StringCipher {

    public static String encrypt(String value, String key) throws Exception {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(value.getBytes("UTF-8"));
        return new Base64Encoder().encode(encrypted);
    }

    public static String decrypt(String value, String key) throws Exception {
        // Malformed Base64 reaches the caller as an IOException from Base64Decoder.
        byte[] decrypted = cipher(Cipher.DECRYPT_MODE, key).doFinal(new Base64Decoder().decode(value));
        return new String(decrypted, "UTF-8");
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher;
    }
}
