package cn.dramerix.dkl.encoder;

import android.util.Base64;

import java.io.IOException;

/**
 * Reads what Base64Encoder writes; malformed input is reported as an IOException.
 */
public class Base64Decoder {

    public byte[] decode(String data) throws IOException {
        try {
            return Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
