/*
 * Computes an uppercase hex MD5 of a string. md5WithSalt appends the SALT constant to that hex,
 * then Base64-encodes the result from its UTF-8 bytes. md5Hex passes the digest to toHex, which
 * writes two characters per byte.
 */
package cn.dramerix.dkl.utils;

import android.text.TextUtils;

import cn.dramerix.dkl.encoder.Base64Encoder;

import java.io.IOException;
import java.security.MessageDigest;

public class HashUtils {

    private static final char HEX_DIGITS[] = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'};
    private static final String SALT = "YOUR_HASH_SALT";

    public static String md5WithSalt(String data) {
        // The result has the shape base64(md5Hex(data) + SALT). If md5Hex fails, the text "null"
        // is joined to SALT instead.
        return encodeBase64(md5Hex(data) + SALT);
    }

    public static String encodeBase64(String message) {
        String encryptMessage = message;
        if (!TextUtils.isEmpty(message)) {
            try {
                encryptMessage = new Base64Encoder().encode(message.getBytes("utf-8")).toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return encryptMessage;
    }

    public static String md5Hex(String data) {
        // Stays null if hashing fails, including when data is null.
        String hashData = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data.getBytes());
            byte[] digestData = messageDigest.digest();
            hashData = toHex(digestData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashData;
    }

    public static String toHex(byte[] data) {
        StringBuffer r = new StringBuffer(32);
        for (byte b : data) {
            // Masking with 0xF0 before the shift avoids sign extension, so every index falls in 0
            // to 15.
            r.append(HEX_DIGITS[((b & 0xF0) >>> 4)]);
            r.append(HEX_DIGITS[(b & 0x0F)]);
        }
        return r.toString();
    }
}
