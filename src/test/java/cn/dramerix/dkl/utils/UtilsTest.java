/*
 * Tests of the static helpers: CryptoUtils, HashUtils, CommonUtils, DateUtils and
 * SharedPrefsHelper. They run under Robolectric without the test server, using the application
 * context. Each test pins concrete inputs to expected outputs, including empty, null and boundary
 * cases.
 */
package cn.dramerix.dkl.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cryptoUtils() {
        // md5 returns uppercase hex; this is the standard MD5 of "abc".
        assertEquals("900150983CD24FB0D6963F7D28E17F72", CryptoUtils.md5("abc"));
        assertEquals("5L2g5aW9", CryptoUtils.encodeBase64("你好"));
        assertEquals("你好", CryptoUtils.decodeBase64("5L2g5aW9"));
        // Input that does not decode is returned unchanged, as "5" is.
        assertEquals("5", CryptoUtils.decodeBase64("5"));

        String json = "{\"mobileNo\":\"13800138000\"}";
        assertNotEquals(json, CryptoUtils.encryptPayload(json));
        // The payload is both changed by encryption and restored exactly by decryption.
        assertEquals(json, CryptoUtils.decryptPayload(CryptoUtils.encryptPayload(json)));
        // An empty payload encrypts to an empty string.
        assertEquals("", CryptoUtils.encryptPayload(""));

        String sign = CryptoUtils.signPayload("Pixel");
        // A signature is 32 uppercase hex characters, and it verifies only against the exact text
        // it was made from.
        assertTrue(sign.matches("[0-9A-F]{32}"));
        assertTrue(CryptoUtils.verifySignature(sign, "Pixel"));
        assertFalse(CryptoUtils.verifySignature(sign, "Pixel 2"));
        assertEquals(CryptoUtils.signPayloadTwice("Pixel"), CryptoUtils.signPayloadTwice("Pixel"));
        // The double signature is deterministic and differs from the single one.
        assertNotEquals(sign, CryptoUtils.signPayloadTwice("Pixel"));
    }

    @Test
    public void encryptWithKeyRoundTripsOnlyWithTheSameKey() {
        String secret = CryptoUtils.encryptWithKey("6222 0000 1111 2222", "k1");
        assertNotEquals("6222 0000 1111 2222", secret);
        assertEquals("6222 0000 1111 2222", CryptoUtils.decryptWithKey(secret, "k1"));
        // Decrypting with another key must not yield the original text.
        assertNotEquals("6222 0000 1111 2222", CryptoUtils.decryptWithKey(secret, "k2"));
        // An empty key leaves the text as it is.
        assertEquals("plain", CryptoUtils.encryptWithKey("plain", ""));
    }

    @Test
    public void hashUtils() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", HashUtils.md5Hex("abc"));
        // The salted result is Base64 text, and its decoded form begins with the plain MD5 hex of
        // "abc".
        assertTrue(CryptoUtils.decodeBase64(HashUtils.md5WithSalt("abc")).startsWith("900150983CD24FB0D6963F7D28E17F72"));
    }

    @Test
    public void phoneRules() {
        // The middle four of eleven digits become asterisks. A seven-digit input comes back
        // unmasked.
        assertEquals("138****5678", CommonUtils.maskPhone("13812345678"));
        assertEquals("1381234", CommonUtils.maskPhone("1381234"));
        assertTrue(CommonUtils.isValidPhone("13812345678"));
        assertFalse(CommonUtils.isValidPhone("12812345678"));
        // The 128 prefix is rejected, ten digits are too few, and null gives false instead of
        // throwing.
        assertFalse(CommonUtils.isValidPhone("1381234567"));
        assertFalse(CommonUtils.isValidPhone(null));
        // The literal text "null" counts as empty.
        assertTrue(CommonUtils.isEmptyString("null"));
    }

    @Test
    public void normalizePhoneStripsDialingPrefixes() {
        // Spaces, dashes and each leading dialing prefix are removed, leaving the eleven-digit
        // number.
        assertEquals("13812345678", CommonUtils.normalizePhone("+86 138-1234-5678"));
        assertEquals("13812345678", CommonUtils.normalizePhone("008613812345678"));
        assertEquals("13812345678", CommonUtils.normalizePhone("0018613812345678"));
        assertEquals("13812345678", CommonUtils.normalizePhone("1258313812345678"));
        assertEquals("13812345678", CommonUtils.normalizePhone("1790913812345678"));
        assertEquals("13812345678", CommonUtils.normalizePhone("11832113812345678"));
        // An eleven-digit input that merely starts like a prefix is kept whole.
        assertEquals("12583238123", CommonUtils.normalizePhone("12583238123"));
        // An empty input yields null.
        assertEquals(null, CommonUtils.normalizePhone(""));
    }

    @Test
    public void clipboardAndMissingApps() {
        CommonUtils.copyToClipboard(app, "QQ 12345");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("QQ 12345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        CommonUtils.openWeChat(app);
        assertEquals("本机未安装微信应用", ShadowToast.getTextOfLatestToast());
        CommonUtils.openQQ(app, "12345");
        assertEquals("本机未安装QQ应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dateUtils() {
        // Both ends under a month are shown in days. When both ends are multiples of 30, they are
        // shown as months, so 60 and 90 become 2–3. Mixed ends keep days on one side and months on
        // the other.
        assertEquals("7-30天", DateUtils.formatDayRange(7, 30));
        assertEquals("2-3个月", DateUtils.formatDayRange(60, 90));
        assertEquals("7天-3个月", DateUtils.formatDayRange(7, 90));
        // Adding a month to the 31st lands on the last day of the shorter next month.
        assertEquals("2026/02/28", DateUtils.addOneMonth("2026/01/31", "yyyy/MM/dd"));
        Date date = DateUtils.parseDate("20261216", "yyyyMMdd");
        assertEquals("2026-12-16", DateUtils.formatDate(date, "yyyy-MM-dd"));
        String inTenDays = DateUtils.formatDate(new Date(System.currentTimeMillis() + 10 * 86400000L), "yyyyMMdd");
        // The target is cut to its day, so fewer than ten whole days remain and the result is 9.
        assertEquals(9, DateUtils.daysUntil(inTenDays));
        // The current month is written without a leading zero.
        assertFalse(DateUtils.getMonth().startsWith("0"));
    }

    @Test
    public void sharedPrefsHelperKeepsEachType() {
        SharedPrefsHelper.putValue(app, "s", "v");
        SharedPrefsHelper.putValue(app, "i", 3);
        SharedPrefsHelper.putValue(app, "b", true);
        SharedPrefsHelper.putValue(app, "f", 1.5f);
        SharedPrefsHelper.putValue(app, "l", 7L);
        // A value that is not a primitive or a String is stored as its text, so it reads back as
        // "text".
        SharedPrefsHelper.putValue(app, "o", new StringBuilder("text"));
        assertEquals("v", SharedPrefsHelper.getValue(app, "s", ""));
        assertEquals(3, SharedPrefsHelper.getValue(app, "i", 0));
        assertEquals(true, SharedPrefsHelper.getValue(app, "b", false));
        assertEquals(1.5f, SharedPrefsHelper.getValue(app, "f", 0f));
        assertEquals(7L, SharedPrefsHelper.getValue(app, "l", 0L));
        assertEquals("text", SharedPrefsHelper.getValue(app, "o", ""));
        // There is one entry for each of the six keys written above.
        assertEquals(6, SharedPrefsHelper.getAllValues(app).size());

        SharedPrefsHelper.removeValue(app, "s");
        assertFalse(SharedPrefsHelper.containsKey(app, "s"));
        assertTrue(SharedPrefsHelper.containsKey(app, "i"));
        SharedPrefsHelper.clearAll(app);
        // clearAll leaves no keys at all.
        assertTrue(SharedPrefsHelper.getAllValues(app).isEmpty());
    }
}
