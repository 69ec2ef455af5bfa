/*
 * Stateless helpers for strings, phone numbers, installed-app checks, the clipboard and launching
 * two chat apps. isEmptyString is the shared emptiness rule that removeSpaces, maskPhone and
 * isValidPhone rely on. normalizePhone strips a dialing prefix matched against the private prefix
 * tables, then separators, then a country-code prefix. It uses substringRange and substringFrom,
 * which return an empty string instead of throwing when indexes are out of range. openWeChat and
 * openQQ first call isAppInstalled and show a toast when the target package is missing.
 */
package cn.dramerix.dkl.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.Toast;

public class CommonUtils {

    public static final String TAG = "Util";


    /**
     * null, "" and the literal text "null" all count as empty. Whitespace-only strings such as " "
     * count as non-empty.
     */
    public static boolean isEmptyString(String str) {
        return (str == null || str.equals("") || str.isEmpty() || str.equals("null"));
    }

    public static String removeSpaces(String str) {

        // Trims, then deletes every space character inside the string, so " 138 1234 5678 " gives
        // "13812345678". Tabs inside the string are kept. Empty inputs, including null, are
        // returned unchanged.
        return !isEmptyString(str) ? str.trim().replaceAll(" ", "") : str;

    }

    public static String getTrimmedText(EditText etField) {
        // Returns "" for a null field. Otherwise it gives the same trim-and-remove-spaces result
        // as removeSpaces, but without the "null" check.
        return etField != null && etField.getText().toString() != null ? etField.getText().toString().trim().replaceAll(" ", "") : "";
    }



    public static String maskPhone(String mobileNumber) {
        // Keeps the first three characters and everything from index 7, with four asterisks in
        // between, so "13812345678" becomes "138****5678". Strings of seven or fewer characters,
        // and empty ones, are returned as given.
        if (!isEmptyString(mobileNumber) && mobileNumber.length() > 7) {
            String first = mobileNumber.substring(0, 3);
            String last = mobileNumber.substring(7, mobileNumber.length());
            return first + "****" + last;
        }
        return mobileNumber;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // Flag 0 asks for no extra package data. A missing package throws
            // NameNotFoundException, which is swallowed, so packageInfo stays null and the method
            // returns false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return packageInfo != null;
    }


    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }



    public static boolean isValidPhone(String mobileNumber) {

        if (isEmptyString(mobileNumber)) {
            return false;
        }
        // matches requires the whole string to fit: a 1, then 3, 5, 7 or 8, then nine more digits,
        // eleven digits in all. Input containing "+86" or spaces therefore fails.
        return mobileNumber.matches("^[1][3578]\\d{9}");
    }

    public static String normalizePhone(String phoneNumber) {

        String sanitizedNumber;

        if (phoneNumber != null && !"".equals(phoneNumber)) {
            // The prefixes are taken before any stripping. For inputs shorter than the prefix
            // length, substringRange returns "", which matches no table entry.
            String preFix6 = substringRange(phoneNumber, 0, 6);
            String preFix5 = substringRange(phoneNumber, 0, 5);
            String preFix4 = substringRange(phoneNumber, 0, 4);

            // Example: "1259313812345678" has "12593" in SPECIAL_PREFIXES and "1" at index 5, so
            // it becomes "13812345678". If this test fails, the second test looks for "118321"
            // followed at index 6 by 0, 1, "400" or "+86", so "11832113812345678" also becomes
            // "13812345678".
            if (phoneNumber.length() > 7
                    && (
                    substringRange(phoneNumber, 5, 1).equals("0")
                            || substringRange(phoneNumber, 5, 1).equals("1")
                            || substringRange(phoneNumber, 5, 3).equals("400")
                            || substringRange(phoneNumber, 5, 3).equals("+86")
            )
                    && (containsExact(preFix5, SPECIAL_PREFIXES) || containsExact(preFix4, VIRTUAL_PREFIXES))
            ) {
                // strip a known 4- or 5-digit dialing prefix
                phoneNumber = substringFrom(phoneNumber, 5);
            } else if (phoneNumber.length() > 8
                    && (
                    substringRange(phoneNumber, 6, 1).equals("0")
                            || substringRange(phoneNumber, 6, 1).equals("1")
                            || substringRange(phoneNumber, 6, 3).equals("400")
                            || substringRange(phoneNumber, 6, 3).equals("+86")
            )
                    && containsExact(preFix6, SHORT_PREFIXES)
            ) {
                // strip a known 6-digit dialing prefix
                phoneNumber = substringFrom(phoneNumber, 6);
            }

            // Hyphens and spaces are removed only after the prefix step, so the prefix tests above
            // see the raw input with any separators still in place.
            sanitizedNumber = phoneNumber.replace("-", "").replace(" ", "");

            // At most one country-code form is removed, checked in this order. "+8613812345678"
            // and "12593+8613812345678" (after its five-character strip) both end as
            // "13812345678".
            if (substringRange(sanitizedNumber, 0, 4).equals("0086")) {
                sanitizedNumber = substringFrom(sanitizedNumber, 4);
            } else if (substringRange(sanitizedNumber, 0, 3).equals("+86")) {
                sanitizedNumber = substringFrom(sanitizedNumber, 3);
            } else if (substringRange(sanitizedNumber, 0, 5).equals("00186")) {
                sanitizedNumber = substringFrom(sanitizedNumber, 5);
            }
        } else {
            // null and "" both give null, unlike the other helpers, which hand back their input.
            sanitizedNumber = null;
        }

        return sanitizedNumber;
    }

    protected static String substringFrom(String str, int from) {
        try {
            // An out-of-range from, or a null str, is logged and turned into "", so callers
            // compare against "" instead of catching.
            return str.substring(from);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    protected static String substringRange(String str, int from, int numOfChars) {
        int to = from + numOfChars;
        try {
            // to is from + numOfChars. For example, substringRange("123", 0, 4) logs the exception
            // and returns "", so checks on short input simply fail.
            return str.substring(from, to);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    protected static boolean containsExact(String input, String[] exacts) {
        // Returns false for null input or a null or empty table. Matching is whole-string and
        // case-sensitive, not a prefix test.
        if (exacts == null || exacts.length == 0 || input == null) {
            return false;
        } else {
            for (String exact : exacts) {
                if (input.equals(exact)) {
                    return true;
                }
            }
        }
        return false;
    }




    public static void copyToClipboard(Context context, String copyText) {

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text also serves as the clip's label.
        ClipData clip = ClipData.newPlainText(copyText, copyText);
        clipboard.setPrimaryClip(clip);
    }

    public static void openWeChat(Context context) {
        // Starts the app's launcher activity explicitly by component. FLAG_ACTIVITY_NEW_TASK lets
        // this run from a non-Activity context such as the application context.
        if (isAppInstalled(context, "com.tencent.mm")) {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "本机未安装微信应用", Toast.LENGTH_SHORT).show();
        }
    }

    public static void openQQ(Context context, String qqNumber) {
        if (isAppInstalled(context, "com.tencent.mobileqq")) {

            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber + "&version=1";//uin是发送过去的qq号码
            // Any failure to start the view intent, such as no handler for the URI scheme, is
            // caught. The toast then shows qqNumber so the user can contact it by hand.
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Toast.makeText(context, "无法启动QQ,请手动打开QQ,联系客服" + "(" + qqNumber + ")", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(context, "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * normalizePhone matches these exactly against the first four characters of the number.
     */
    private static final String[] VIRTUAL_PREFIXES = {
            "1790",
            "1791",
            "1793",
            "1795",
            "1796",
            "1797",
            "1799"
    };

    /**
     * normalizePhone matches these exactly against the first five characters of the number.
     */
    private static final String[] SPECIAL_PREFIXES = {
            "12583",
            "12593",
            "12589",
            "12520",
            "10193",
            "11808"
    };

    /**
     * Matched exactly against the first six characters, in normalizePhone's second branch only.
     */
    private static final String[] SHORT_PREFIXES = {
            "118321"
    };


}
