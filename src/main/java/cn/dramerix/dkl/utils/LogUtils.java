/*
 * Writes info-level messages to android.util.Log, either under the fixed tag in TAG or under a tag
 * the caller passes.
 */
package cn.dramerix.dkl.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "Minnie";
    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logLevel(int level, String msg) {
    }

    public static void logInfoWithTag(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logMessage(String message) {
    }
}
