/*
 * Collects device and app identifiers through static methods that read fresh values on every call;
 * nothing is cached. Build fields that come back null are returned as empty strings. The telephony
 * readers also turn any RuntimeException, such as a missing permission, into an empty string.
 * Package lookups fall back to an empty string or 0 when the app's own package is not found.
 */
package cn.dramerix.dkl.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * What the requests tell the server about this device. A value the device does not give is sent
 * as an empty string.
 */
public class DeviceInfo {
    private static final String APP_NO = "cn.dramerix.dkl";
    private static final String DEVICE_TYPE = "android";

    /**
     * Available and connected are separate checks: a network can be available yet not connected,
     * so the two methods can disagree.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device with no connectivity service counts as having no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static String getDeviceModel() {
        return orEmpty(Build.MODEL);
    }

    public static String getAppNo() {
        return APP_NO;
    }

    /**
     * Stable across launches: derived from the build fingerprint and the serial number.
     */
    public static String getDeviceUuid() {
        // nameUUIDFromBytes builds a version 3 UUID from the MD5 of these bytes, so the same
        // fingerprint and serial always give the same id. With an empty serial the id rests on the
        // fingerprint alone. getBytes uses the platform's default charset.
        return UUID.nameUUIDFromBytes((Build.FINGERPRINT + getSerialNo()).getBytes()).toString();
    }

    public static String getSdkId() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getSerialNo() {
        return orEmpty(Build.SERIAL);
    }

    public static String getDeviceSn() {
        return orEmpty(Build.FINGERPRINT);
    }

    public static String getDeviceType() {
        return DEVICE_TYPE;
    }

    public static String getOsVersion() {
        return orEmpty(Build.VERSION.RELEASE);
    }

    /**
     * No location is read without a context, so both coordinates are empty.
     */
    public static String getLongitude() {
        return "";
    }

    public static String getLatitude() {
        return "";
    }

    /**
     * Empty without the READ_PHONE_STATE permission or a phone.
     */
    public static String getDeviceImei(Context context) {
        try {
            // Without a telephony service the manager is null, and the resulting
            // NullPointerException is caught the same way as a permission error.
            return orEmpty(telephony(context).getDeviceId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getDeviceImsi(Context context) {
        try {
            return orEmpty(telephony(context).getSubscriberId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getMetaDataValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A stored value can be a number or a boolean, so String.valueOf turns whatever is
            // stored into text. A key with no value gives an empty string.
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getVersionCode(Context context) {
        try {
            // Gives 0 only when the app's own package cannot be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
