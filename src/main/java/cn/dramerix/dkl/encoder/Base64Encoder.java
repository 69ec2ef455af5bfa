package cn.dramerix.dkl.encoder;

import android.util.Base64;

/**
 * Standard Base64 on one line, without line breaks.
 */
public class Base64Encoder {

    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
