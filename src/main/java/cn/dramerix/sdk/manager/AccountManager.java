/*
 * Keeps one process-wide account session: the logged-in user's mobile number and customer id,
 * their profile, and the SharedPreferences entries that let the session survive a restart.
 * getInstance builds the singleton, and its constructor restores the session from preferences.
 * When a customer id is found, it also fetches the profile. Each server call builds base device
 * fields with createBaseParams, adds its own fields, encrypts the JSON into one "data" form field
 * and posts it through HttpUtil. Replies arrive later in JsonHttpResponseHandler callbacks. A
 * successful login replaces the user, persists it, then refreshes the profile, while logout clears
 * the in-memory state and the stored login flag.
 */
package cn.dramerix.sdk.manager;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.dramerix.dkl.http.HttpUtil;
import cn.dramerix.dkl.http.protocol.BaseResponse;
import cn.dramerix.dkl.http.protocol.LoginResponse;
import cn.dramerix.dkl.http.protocol.UserInfoResponse;
import cn.dramerix.dkl.utils.CryptoUtils;
import cn.dramerix.dkl.utils.DeviceInfo;
import cn.dramerix.dkl.utils.CommonUtils;
import cn.dramerix.dkl.utils.LogUtils;
import cn.dramerix.dkl.utils.SharedPrefsHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

/**
 * 账户管理类
 */


public class AccountManager {
    private static final String TAG = "AccountManager";
    /**
     * Set only by the private constructor, which getInstance feeds either an Application or the
     * result of getApplicationContext. The long-lived singleton therefore keeps an
     * application-level context rather than an Activity.
     */
    private Context context;

    /**
     * Holds the current identity; a non-empty mobile number in it is what isLoggedIn checks. It is
     * replaced on login success and on logout, and filled by checkLogin and saveLogin.
     */
    private User user;
    /**
     * Profile handed to callers; it is replaced only by a successful initUserInfo reply and reset
     * to an empty instance by logout.
     */
    private UserInfo userInfo;
    /**
     * Created lazily by getInstance and dropped by clearInstance; the next getInstance after
     * clearing builds a new manager and rereads the stored login.
     */
    private static AccountManager instance = null;


    /**
     * Keeps sendRegSms sends from overlapping: it is set in that handler's onStart and cleared in
     * onFinish, which runs after either success or failure.
     */
    private boolean requesting = false;


    private AccountManager(Context context) {
        this.context = context;
        // Both objects must exist before checkLogin runs, because it writes the restored mobile
        // number and customer id into user.
        user = new User();
        userInfo = new UserInfo();
        checkLogin();
    }


    /**
     * Only the first call creates the manager, so later calls ignore their context argument. Given
     * an Activity, it stores that Activity's application context instead; given an Application, it
     * stores it as is.
     */
    public static AccountManager getInstance(Context context) {
        if (context instanceof Application) {
            if (instance == null) {
                instance = new AccountManager(context);
            }
        } else if (instance == null) {
            instance = new AccountManager(context.getApplicationContext());
        }
        return instance;
    }

    public void clearInstance() {
        instance = null;
    }


    private void checkLogin() {
        // The three preference keys read here are the ones saveLoginInfo and saveLogin write. If
        // isLogin is missing or false, for example after logout removed it, user stays empty and
        // isLoggedIn returns false.
        boolean isLogin = (Boolean) SharedPrefsHelper.getValue(context, "isLogin", false);

        if (isLogin) {
            user.setMobileNo((String) SharedPrefsHelper.getValue(context, "lastlogin", ""));
            user.setCustomerId((String) SharedPrefsHelper.getValue(context, "customerId", ""));
            Log.i(TAG, "checkLogin: mobi=" + getMobileNo() + ",id:" + getCustomerId());
            // Sends a profile request during construction when a customer id was restored; with an
            // empty id, initUserInfo returns without sending.
            initUserInfo();
        }
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 用户登录
     *
     * @param loginType    登录方式
     * @param account      账号
     * @param mobileNo     手机号
     * @param vCode        验证码
     * @param mCallback    监听
     */
    public void login(final int loginType, final String account, String mobileNo, String vCode, final HBCallbackAdapter mCallback) {
        JSONObject params = createBaseParams();
        try {
            params.put("loginType", loginType);
            // Empty account, mobileNo and vCode values are left out of the request instead of
            // being sent as empty strings.
            if (!CommonUtils.isEmptyString(account)) {
                params.put("account", account);
            }
            if (!CommonUtils.isEmptyString(mobileNo)) {
                params.put("mobileNo", mobileNo);
            }
            // The channel comes from the UMENG_CHANNEL manifest meta-data entry, the same value
            // activateApp sends as channelName.
            params.put("channel", DeviceInfo.getMetaDataValue(context, "UMENG_CHANNEL"));
            if (!CommonUtils.isEmptyString(vCode)) {
                params.put("vCode", vCode);
            }
            params.put("longitude", DeviceInfo.getLongitude());
            params.put("Latitude", DeviceInfo.getLatitude());
            params.put("deviceType", DeviceInfo.getDeviceType());
            params.put("serialNo", DeviceInfo.getSerialNo());
            params.put("osVersion", DeviceInfo.getOsVersion());
            params.put("deviceSn", DeviceInfo.getDeviceSn());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.logMessage("login: loginType=" + loginType);
        RequestParams requestParams = new RequestParams();
        // The whole JSON object is encrypted and sent as a single form field named data; every
        // request in this class uses the same envelope.
        requestParams.put("data", CryptoUtils.encryptPayload(params.toString()));
        HttpUtil.post(context, HttpUtil.HttpRequestType.LOGIN, requestParams, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                mCallback.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // onSuccess reports HTTP success before the body is parsed. If parsing throws,
                // onFailure follows instead of onResult.
                mCallback.onSuccess(HttpUtil.HttpRequestType.LOGIN, statusCode);
                LoginResponse loginResponse = new LoginResponse();
                try {
                    loginResponse.onParse(response);
                    if (loginResponse.status == 0) {
                        // The logged-in user comes from the server reply, not from the account or
                        // mobileNo passed in.
                        user = loginResponse.getUser();
                        LogUtils.logMessage("login mUser:" + user);
                        // saveLoginInfo writes nothing if the parsed user has an empty mobile
                        // number, so such a login updates memory but does not survive a restart.
                        saveLoginInfo();
                        // Runs after user is replaced, so the profile request uses the new
                        // customer id.
                        initUserInfo();
                    }
                    // Reached for every parsed status, not only 0, so the caller decides what a
                    // non-zero status means.
                    mCallback.onResult(loginResponse.status);
                } catch (Exception e) {
                    e.printStackTrace();
                    mCallback.onFailure(HttpUtil.HttpRequestType.LOGIN, statusCode);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // The library calls this overload when the error body is not JSON and the next one
                // when it is; both report the same failure to the caller.
                mCallback.onFailure(HttpUtil.HttpRequestType.LOGIN, statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mCallback.onFailure(HttpUtil.HttpRequestType.LOGIN, statusCode);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mCallback.onFinish();
            }
        });
    }

    /**
     * 检验用户是否登录（手机号不为空）
     *
     * @return true为已登录，false为未登录
     */
    public boolean isLoggedIn() {
        // Reads the in-memory mobile number, not the stored isLogin flag. For example, saveLogin
        // with type 2 stores isLogin false yet sets the mobile number, so this returns true until
        // the process restarts, after which checkLogin restores nothing.
        return !CommonUtils.isEmptyString(getMobileNo());
    }


    /**
     * Persists the current user only when its mobile number is non-empty; otherwise the stored
     * preferences stay as they were.
     */
    private void saveLoginInfo() {
        String mobileNo = getMobileNo();
        if (!CommonUtils.isEmptyString(mobileNo)) {
            SharedPrefsHelper.putValue(context, "lastlogin", mobileNo);
            SharedPrefsHelper.putValue(context, "customerId", getCustomerId());
            SharedPrefsHelper.putValue(context, "isLogin", true);
        }
    }


    /**
     * Sets both the preferences and the in-memory user, unlike saveLoginInfo, which only persists.
     * Only type 1 marks the login for restoration by checkLogin, and an empty mobileNo makes the
     * whole call do nothing.
     */
    public void saveLogin(String mobileNo, String customerId, int type) {
        if (!CommonUtils.isEmptyString(mobileNo)) {
            SharedPrefsHelper.putValue(context, "lastlogin", mobileNo);
            SharedPrefsHelper.putValue(context, "customerId", customerId);
            SharedPrefsHelper.putValue(context, "isLogin", type == 1);
            user.setMobileNo(mobileNo);
            user.setCustomerId(customerId);
        }
    }


    public void logout() {
        // Only the isLogin flag is removed. lastlogin and customerId stay stored, but they are
        // ignored because checkLogin reads them only when isLogin is true.
        SharedPrefsHelper.removeValue(context, "isLogin");
        user = new User();

        userInfo = new UserInfo();//清掉数据

    }

    /**
     * 获取用户手机号
     *
     * @return 手机号
     */
    public String getMobileNo() {
        // Returns an empty string when user is null, otherwise whatever the User object holds.
        return null == user ? "" : user.getMobileNo();
    }

    public String getCustomerId() {
        return null == user ? "" : user.getCustomerId();
    }

    /**
     * With no customer id, no request is sent. The profile is replaced asynchronously and only on
     * HTTP 200 with status 0, so every other outcome keeps the previous UserInfo.
     */
    public void initUserInfo() {
        JSONObject jsonObject = createBaseParams();
        String customerId = getCustomerId();
        if (CommonUtils.isEmptyString(customerId)) {
            return;
        }
        try {
            jsonObject.put("customerId", customerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("data", CryptoUtils.encryptPayload(jsonObject.toString()));
        HttpUtil.post(context, HttpUtil.HttpRequestType.GUI, params, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                LogUtils.logMessage("initUserInfo start");
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                if (statusCode == 200) {
                    UserInfoResponse baseResponse = new UserInfoResponse();
                    try {
                        baseResponse.onParse(response);
                        if (baseResponse.status == 0) {
                            userInfo = baseResponse.getUserInfo();
                            Log.d(TAG, "initUserInfo onSuccess mUserInfo =" + userInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "initUserInfo onSuccess " + statusCode);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                LogUtils.logMessage("initUserInfo onFailure1 " + statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                LogUtils.logMessage("initUserInfo onFailure2 " + statusCode);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LogUtils.logMessage("initUserInfo finish");
            }
        });


    }

    /**
     * Sends the given profile to the server as it is. The reply is only logged, and neither
     * userInfo nor any caller callback is touched, so the outcome is not reported back.
     */
    public void updateUserInfo(UserInfo info) {

        JSONObject jsonObject = createBaseParams();

        // Round-trips info through fastjson to get a key-value map keyed by getter names. Under
        // fastjson's default settings, null String properties are dropped, while int properties
        // always appear.
        Map<String, Object> map = JSON.parseObject(JSON.toJSONString(info), Map.class);
        try {
            // None of UserInfo's keys match the base keys deviceModel, sign, appNo or deviceUuid,
            // so putAll only adds entries. customerId is put afterwards, so it always carries the
            // session's id.
            jsonObject.putAll(map);
            jsonObject.put("customerId", getCustomerId());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Log.i(TAG, "updateUserInfo() called with: info = [" + jsonObject.toString() + "]");

        RequestParams params = new RequestParams();
        params.put("data", CryptoUtils.encryptPayload(jsonObject.toString()));
        HttpUtil.post(context, HttpUtil.HttpRequestType.UUI, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                LogUtils.logMessage("updateUserInfo start");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.i(TAG, "updateUserInfo onSuccess " + statusCode + ",response=" + response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                LogUtils.logMessage("updateUserInfo onFailure1 " + statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                LogUtils.logMessage("updateUserInfo onFailure2 " + statusCode);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LogUtils.logMessage("updateUserInfo finish");
            }
        });

    }


    // start reg

    /**
     * 注册接口的发送短信验证码接口。
     *
     * @param mobileNo 手机号码
     * @param callback 回调
     */
    public void sendRegSms(String mobileNo, final AccountCallback callback) {
        // A send is refused with a toast, and without any callback, while an earlier send is still
        // between onStart and onFinish.
        if (requesting) {
            showToast("网络操作进行中，请稍后重试");
            return;
        }
        // A send is also refused when the device reports no serial number; again, no callback
        // method is called.
        if (CommonUtils.isEmptyString(DeviceInfo.getSerialNo())) {
            showToast("非法设备，请切换设备后重试");
            return;
        }
        final JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("mobileNo", mobileNo);
            jsonObject.put("deviceType", DeviceInfo.getDeviceType());
            jsonObject.put("serialNo", DeviceInfo.getSerialNo());
            jsonObject.put("osVersion", DeviceInfo.getOsVersion());
            jsonObject.put("deviceSn", DeviceInfo.getDeviceSn());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("data", CryptoUtils.encryptPayload(jsonObject.toString()));
        HttpUtil.post(context, HttpUtil.HttpRequestType.SMS, params, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                callback.onStart();
                requesting = true;
                LogUtils.logMessage("regSmsSend start");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // A success callback with a code other than 200 calls neither onResult nor
                // onError, so the caller sees only onStart and onFinish.
                if (statusCode == 200) {
                    BaseResponse baseResponse = new BaseResponse();
                    try {
                        baseResponse.onParse(response);
                        LogUtils.logMessage("baseResponse.status = " + baseResponse.status);
                        // The status is passed through unchecked, so any value the server returns
                        // reaches the caller.
                        callback.onResult(baseResponse.status);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                callback.onError();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                callback.onError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callback.onFinish();
                requesting = false;
                LogUtils.logMessage("regSmsSend finish");
            }
        });
    }


    /**
     * Callers get onResult with the parsed server status, or onError on HTTP failure or an
     * unreadable reply, plus the start and finish hooks of the base adapter.
     */
    public abstract static class AccountCallback extends HBListenerAdapter {

        public abstract void onResult(int status);

        public abstract void onError();
    }

    /**
     * Toast.makeText needs a thread with a Looper, so callers, including the guard checks in
     * sendRegSms, must run on the main thread.
     */
    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Static, so it runs without an instance. Every request starts from these four keys, and sign
     * is computed from the device model alone. If any step throws, the keys put before it are
     * still returned.
     */
    public static JSONObject createBaseParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("deviceModel", DeviceInfo.getDeviceModel());
            params.put("sign", CryptoUtils.signPayload(DeviceInfo.getDeviceModel()));
            params.put("appNo", DeviceInfo.getAppNo());
            params.put("deviceUuid", DeviceInfo.getDeviceUuid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * Reports the app's version, channel and OS version. On an HTTP 200 reply whose status is
     * anything but -1, for example 0 or 1, it stores app_activated_status true. A -1 status,
     * another code or a failure leaves the preference untouched and is only logged.
     */
    public void activateApp() {
        LogUtils.logMessage("----activatedeApp");
        JSONObject params = createBaseParams();
        try {
            params.put("versionCode", DeviceInfo.getVersionCode(context));
            params.put("channelName", DeviceInfo.getMetaDataValue(context, "UMENG_CHANNEL"));
            params.put("osVersion", DeviceInfo.getOsVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("data", CryptoUtils.encryptPayload(params.toString()));
        HttpUtil.post(context, HttpUtil.HttpRequestType.ACTIVATED_APP, requestParams, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {
                    BaseResponse baseResponse = new BaseResponse();
                    try {
                        baseResponse.onParse(response);
                        LogUtils.logMessage("---activatedeApp.status = " + baseResponse.status);
                        if (-1 != baseResponse.status) {
                            SharedPrefsHelper.putValue(context, "app_activated_status", true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // errorResponse can be null here, so it is only printed when present.
                if (errorResponse != null) {
                    LogUtils.logMessage("---activatedeApp onFailure1 errorResponse = " + errorResponse.toString() + ", statusCode:" + statusCode);
                } else {
                    LogUtils.logMessage("---activatedeApp onFailure1 statusCode:" + statusCode);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                LogUtils.logMessage("---activatedeApp onFailure2 errorResponse = " + responseString + ", statusCode:" + statusCode);
            }

            @Override
            public void onStart() {
                super.onStart();
                LogUtils.logMessage("---activatedeApp start");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LogUtils.logMessage("---activatedeApp finish");
            }
        });
    }

}
