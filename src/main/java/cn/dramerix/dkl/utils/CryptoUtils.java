/*
 * Builds string transforms from MD5, Base64 and StringCipher: md5, encodeBase64 and decodeBase64
 * are the building blocks, and the payload methods layer them with the AppConstants keys.
 * encryptPayload and decryptPayload are inverses that share the primary key, and signPayload and
 * verifySignature share the tertiary key. Null or empty input is passed through unchanged by every
 * method except md5 and verifySignature.
 */
package cn.dramerix.dkl.utils;

import android.text.TextUtils;

import cn.dramerix.dkl.encoder.Base64Decoder;
import cn.dramerix.dkl.encoder.Base64Encoder;
import cn.dramerix.dkl.encoder.StringCipher;

import java.io.IOException;
import java.security.MessageDigest;

public class CryptoUtils {

    public static final String md5(final String s) {

        final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        try {
            // The bytes come from the platform default charset.
            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            // Two hex characters per digest byte, so the 16-byte digest gives a 32-character
            // uppercase string.
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // byte0 >>> 4 sign-extends first, but & 0xf keeps only the high nibble. Byte 0xA7
                // gives 'A' here and '7' on the next line.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            // Any exception, including one from a null s, makes the method return null.
            return null;
        }
    }

    public static String encodeBase64(String message) {
        String encryptMessage = message;
        if (!TextUtils.isEmpty(message)) {
            try {
                // Encodes the UTF-8 bytes. If an IOException occurs, the original message is
                // returned.
                encryptMessage = new Base64Encoder().encode(message.getBytes("utf-8")).toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return encryptMessage;
    }

    public static String decodeBase64(String message) {

        String decryptedMessage = message;
        if (!TextUtils.isEmpty(decryptedMessage)) {
            Base64Decoder base64Decoder = new Base64Decoder();
            byte[] decrypted = null;
            try {
                decrypted = base64Decoder.decode(message);
                // The decoded bytes become a String in the platform default charset. A failed
                // decode leaves the input unchanged.
                decryptedMessage = new String(decrypted);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return decryptedMessage;
    }

    public static String encryptPayload(String message) {

        String encryptMessage = message;
        if (!TextUtils.isEmpty(encryptMessage)) {
            // The result has the shape base64(PRIMARY_KEY + base64(message)), and decryptPayload
            // undoes it in reverse order.
            encryptMessage = CryptoUtils.encodeBase64(AppConstants.getPrimaryKey() + CryptoUtils.encodeBase64(message));
        }
        return encryptMessage;
    }

    public static String decryptPayload(String message) {
        String decryptedMessage = message;
        if (!TextUtils.isEmpty(decryptedMessage)) {
            // Decodes the outer layer, deletes every occurrence of the primary key, then decodes
            // what remains.
            decryptedMessage = decodeBase64(decodeBase64(decryptedMessage).replace(AppConstants.getPrimaryKey(), ""));
        }
        return decryptedMessage;
    }

    public static String signPayloadTwice(String message) {

        String encryptMessage = message;
        if (!TextUtils.isEmpty(encryptMessage)) {
            // Computes md5(base64(md5(message + K) + K)) with K the secondary key. Both md5
            // results are uppercase hex.
            encryptMessage = md5(encodeBase64(CryptoUtils.md5(message + AppConstants.getSecondaryKey()) + AppConstants.getSecondaryKey()));
        }
        return encryptMessage;
    }

    public static String signPayload(String message) {
        String encryptMessage = message;
        if (!TextUtils.isEmpty(encryptMessage)) {
            // Computes md5(base64(md5(message + K))) with K the tertiary key, using the key once
            // fewer than signPayloadTwice.
            encryptMessage = CryptoUtils.md5(encodeBase64(CryptoUtils.md5(message + AppConstants.getTertiaryKey())));
        }
        return encryptMessage;
    }

    public static boolean verifySignature(String signature, String message) {
        // An exact, case-sensitive comparison against a freshly computed signature. For a null
        // message, signPayload returns null, and calling equals on that throws
        // NullPointerException.
        return signPayload(message).equals(signature);
    }


    public static String encryptWithKey(String mValue, String mKey) {

        String encryptedValue;

        // CommonUtils.isEmptyString also treats "null" as empty, so such values or keys skip
        // encryption and mValue comes back as is.
        if (!CommonUtils.isEmptyString(mValue) && !CommonUtils.isEmptyString(mKey)) {
            // Preset to "", so a StringCipher failure yields an empty string rather than the
            // plaintext.
            encryptedValue = "";
            try {
                encryptedValue = StringCipher.encrypt(mValue, mKey);
                encryptedValue = CryptoUtils.encodeBase64(encryptedValue);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            encryptedValue = mValue;
        }

        return encryptedValue;
    }

    public static String decryptWithKey(String mValue, String mKey) {
        String decryptedValue;
        if (!CommonUtils.isEmptyString(mValue) && !CommonUtils.isEmptyString(mKey)) {
            decryptedValue = "";
            try {
                // Reverses encryptWithKey by removing the Base64 layer first and then decrypting.
                // On any exception, the result stays "".
                decryptedValue = StringCipher.decrypt(CryptoUtils.decodeBase64(mValue), mKey);
            } catch (Exception e) {
                e.printStackTrace();

            }
        } else {
            decryptedValue = mValue;
        }
        return decryptedValue;
    }
}
