/*
 * Tests AccountManager's SMS login against the server that ServerTestBase provides. Each callback
 * is recorded as a string in a list, so a test can await a set of events and then assert on them.
 * requestCode asks for a registration SMS, waits for start, result 0 and finish, then reads the
 * code the server holds for the number. login passes that code on and waits for finish plus one
 * other event. The tests check the saved prefs and the user-info load, the toast when a request is
 * in flight or the serial is empty, which saved login outlives clearInstance, and a round trip of
 * updated user info.
 */
package cn.dramerix.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import cn.dramerix.dkl.ServerTestBase;
import cn.dramerix.dkl.utils.SharedPrefsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountManagerTest extends ServerTestBase {
    /**
     * One number serves both the SMS request and the login, because the server keeps the code it
     * sends under this number.
     */
    private static final String MOBILE = "13800138000";

    static class SmsEvents extends AccountManager.AccountCallback {
        final List<String> events = new ArrayList<>();

        @Override public void onStart() { events.add("start"); }
        @Override public void onFinish() { events.add("finish"); }
        @Override public void onResult(int status) { events.add("result " + status); }
        @Override public void onError() { events.add("error"); }
    }

    static class LoginEvents extends HBCallbackAdapter {
        final List<String> events = new ArrayList<>();

        @Override public void onCallback(int type) { events.add("callback " + type); }
        @Override public void onFinish() { events.add("finish"); }
        @Override public void onResult(int status) { events.add("result " + status); }
        @Override public void onFailure(int type, int statusCode) { events.add("failure " + type); }
    }

    private AccountManager account() {
        return AccountManager.getInstance(app);
    }

    private String requestCode() throws InterruptedException {
        SmsEvents sms = new SmsEvents();
        account().sendRegSms(MOBILE, sms);
        // containsAll ignores order, so this holds however the three callbacks are ordered, as
        // long as all have arrived.
        await(() -> sms.events.containsAll(Arrays.asList("start", "result 0", "finish")));
        // Reads the code the server generated for this number, so the test never has to guess it.
        return server.smsCode(MOBILE);
    }

    /** Logs in and waits for the outcome, a result or a failure, and the finish. */
    private List<String> login(String code) throws InterruptedException {
        LoginEvents login = new LoginEvents();
        account().login(1, null, MOBILE, code, login);
        // A size of two means finish plus exactly one other event, such as "result 0" or "failure
        // 1", which the callers look for.
        await(() -> login.events.contains("finish") && login.events.size() == 2);
        return login.events;
    }

    @Test
    public void loginWithTheSmsCodeSavesTheLoginAndLoadsTheUserInfo() throws Exception {
        assertTrue(login(requestCode()).contains("result 0"));
        assertTrue(account().isLoggedIn());
        assertEquals("10001", account().getCustomerId());
        // The number is stored under "lastlogin", and "isLogin" is set to true.
        assertEquals(MOBILE, SharedPrefsHelper.getValue(app, "lastlogin", ""));
        assertEquals(true, SharedPrefsHelper.getValue(app, "isLogin", false));
        // A successful login goes on to load the user info, which the server sees as one GUI
        // command.
        await(() -> server.count("GUI") == 1);
    }

    @Test
    public void aWrongCodeGetsTheServersStatusAndNoLogin() throws Exception {
        String code = requestCode();
        // Picks a code that can't match the real one: if the server drew "000000", this sends
        // "111111", and otherwise it sends "000000".
        assertTrue(login(code.equals("000000") ? "111111" : "000000").contains("result -3"));
        assertFalse(account().isLoggedIn());
    }

    @Test
    public void anUnreachableServerReachesOnFailure() throws Exception {
        takeServerDown();
        assertTrue(login("123456").contains("failure 1"));
    }

    @Test
    public void aSecondSmsRequestWhileOneIsInFlightOnlyToasts() throws Exception {
        SmsEvents first = new SmsEvents();
        SmsEvents second = new SmsEvents();
        // While this block holds the lock on server, a handler synchronized on the same object
        // can't answer, so the first request is still in flight when the second is made.
        synchronized (server) {
            account().sendRegSms(MOBILE, first);
            // Waits for start so that the first request has begun before the second is tried.
            await(() -> first.events.contains("start"));
            account().sendRegSms(MOBILE, second);
        }
        assertEquals("网络操作进行中，请稍后重试", ShadowToast.getTextOfLatestToast());
        await(() -> first.events.contains("finish"));
        // The refused request makes no callback at all, and the server counts just one SRS.
        assertTrue(second.events.isEmpty());
        assertEquals(1, server.count("SRS"));
    }

    @Test
    public void anEmptySerialIsRefused() {
        // The static field is saved and restored in finally, because Build.SERIAL is shared with
        // every later test.
        String serial = Build.SERIAL;
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "");
        try {
            SmsEvents sms = new SmsEvents();
            account().sendRegSms(MOBILE, sms);
            assertEquals("非法设备，请切换设备后重试", ShadowToast.getTextOfLatestToast());
            assertTrue(sms.events.isEmpty());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "SERIAL", serial);
        }
    }

    @Test
    public void onlyALoginSavedWithType1OutlivesTheInstanceAndLogoutEndsIt() {
        // A login saved with type 2 holds only for the current instance.
        account().saveLogin(MOBILE, "10001", 2);
        assertTrue(account().isLoggedIn());
        account().clearInstance();
        assertFalse(account().isLoggedIn());

        // With type 1 the login and customer id are still there after clearInstance, so they were
        // kept outside the instance.
        account().saveLogin(MOBILE, "10001", 1);
        account().clearInstance();
        assertTrue(account().isLoggedIn());
        assertEquals("10001", account().getCustomerId());

        // logout ends the login both now and after a later clearInstance.
        account().logout();
        assertFalse(account().isLoggedIn());
        account().clearInstance();
        assertFalse(account().isLoggedIn());
    }

    @Test
    public void updatedUserInfoComesBackFromInitUserInfo() throws Exception {
        // Logs in first, so that the update and the reload run for a logged-in customer.
        login(requestCode());
        UserInfo info = new UserInfo();
        info.setCustomerName("张三");
        info.setMonthIncome(8000);
        account().updateUserInfo(info);
        // Waits until UUI has reached the server before reloading; otherwise initUserInfo could
        // fetch the old, empty info.
        await(() -> server.count("UUI") == 1);
        account().initUserInfo();
        // initUserInfo finishes later, so the test polls for the new name before it checks the
        // income.
        await(() -> "张三".equals(account().getUserInfo().getCustomerName()));
        assertEquals(8000, account().getUserInfo().getMonthIncome());
    }
}
