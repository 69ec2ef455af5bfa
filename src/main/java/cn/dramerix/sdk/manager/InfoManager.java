/*
 * Process-wide singleton that sends SDK requests and caches what the server returns. Each request
 * starts from HttpUtil's common parameters, adds account and device fields, is encrypted into a
 * single "data" form field and is posted by HttpUtil. Two response paths exist. sendRequest
 * forwards start, finish, failure and response events to the registered HBCallback listeners and
 * records code, msg, status and activity data. sendBackgroundRequest only logs lifecycle events,
 * and on HTTP 200 it parses splash, recommended-app or activity data, loads images through
 * ImageLoader and then calls onCallback. The cached beans feed the getters, the SplashListener and
 * ActivityListener handoffs, and the display gating in shouldShow.
 */
package cn.dramerix.sdk.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;
import android.view.View;
import android.widget.Toast;

import cn.dramerix.dkl.http.HttpUtil;
import cn.dramerix.dkl.model.ActivityBean;
import cn.dramerix.dkl.model.RecAppData;
import cn.dramerix.dkl.model.RecommendApp;
import cn.dramerix.dkl.model.SplashBean;
import cn.dramerix.dkl.services.RecAppService;
import cn.dramerix.dkl.utils.CommonUtils;
import cn.dramerix.dkl.utils.CryptoUtils;
import cn.dramerix.dkl.utils.DeviceInfo;
import cn.dramerix.dkl.utils.LogUtils;
import cn.dramerix.dkl.utils.RVWModel;
import cn.dramerix.dkl.utils.SharedPrefsHelper;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoManager {

    public static final int TYPE_NONE = 0x00;
    public static final int TYPE_PROMO = 0x06;
    public static final int TYPE_RECOMMEND = 0x07;
    public static final int TYPE_SPLASH = 0x08;
    public static final int TYPE_APPLY = 0x0F;
    public static final int TYPE_ACTIVITY = 0x0D;
    public static final int TYPE_RESERVED_18 = 0x12;
    public static final int TYPE_RESERVED_19 = 0x13;
    public static final int TYPE_RESERVED_20 = 0x14;
    private static final int LEVEL_ZERO = 0;
    private static final int LEVEL_ONE = 1;
    private static final int LEVEL_TWO = 2;
    private static final int LEVEL_THREE = 3;
    private static final int LEVEL_FOUR = 4;
    private static final String LOG_TAG = "InfoManager";
    /**
     * Created lazily by getInstance and cleared by reset; no locking guards it.
     */
    private static InfoManager sInstance = null;
    private ArrayList<HashMap<String, String>> pendingEntries;
    private ArrayList<HashMap<String, String>> historyEntries;
    private HashMap<String, String> cachedParams;
    private ArrayList<HashMap<String, String>> recordList;
    private int retryCount;
    private String statusMsg;
    private String sessionToken;
    /**
     * Shared by every notify method. Only the foreground path and the background onCallback step
     * reach these listeners.
     */
    private ArrayList<HBCallback> hbListeners = new ArrayList<>();
    /**
     * code, msg, status and statusMsg hold the last values from a foreground response. A field
     * keeps its previous value when a later response lacks that key or sets it to null.
     */
    private String code;
    private String msg;
    private int status;
    private RecommendApp mRecommendApp;
    /**
     * Kept between responses. If a recommended-app response has no recAppData, the earlier list is
     * reused.
     */
    private ArrayList<RecAppData> recAppDataList;
    /**
     * Minutes as decrypted from the server. parseRecApps converts it to milliseconds before
     * handing it to RecommendApp.
     */
    private int appRecShowTime;
    private SplashBean mSplashBean;
    private String sdkId;
    private ActivityListener activityListener;
    private ActivityBean mActivityData;
    /**
     * Set by reportDeviceInfo and read only when the splash image finishes loading, so the latest
     * non-null listener receives it.
     */
    private SplashListener mSplashLoadListener;
    private Context context;

    private InfoManager(Context context) {
        // Holds the application context. The singleton therefore never keeps a shorter-lived
        // Activity or Service alive.
        this.context = context;
        sdkId = DeviceInfo.getSdkId();
    }

    /**
     * Only the first call's context matters; later calls return the existing instance and ignore
     * their argument. A non-Application context is swapped for its application context before it
     * is stored.
     */
    public static InfoManager getInstance(Context context) {
        Log.d(LOG_TAG, "getInstance(): " + sInstance);
        if (context instanceof Application) {
            if (sInstance == null) {
                sInstance = new InfoManager(context);
            }
        } else {
            if (sInstance == null) {
                sInstance = new InfoManager(context.getApplicationContext());
            }
        }
        Log.d(LOG_TAG, "getInstance() returned: " + sInstance);
        return sInstance;
    }

    /**
     * Report apply result
     */
    public void reportApplyResult(String customerId, int type, int apptype, int result, String info) {
        // Builds the apply-result body from the common parameters plus the caller's values and the
        // device identifiers. It is then sent on the foreground path, so listeners see the whole
        // request lifecycle.
        JSONObject jsonObject = HttpUtil.commomParams();
        try {
            jsonObject.put("customerId", customerId);
            jsonObject.put("appType", type);
            jsonObject.put("appId", apptype);
            jsonObject.put("applyResult", result);
            jsonObject.put("serialNo", DeviceInfo.getSerialNo());
            jsonObject.put("deviceSn", DeviceInfo.getDeviceSn());
            jsonObject.put("deviceImei", DeviceInfo.getDeviceImei(context));
            jsonObject.put("deviceImsi", DeviceInfo.getDeviceImsi(context));
            // memo is added only for a non-empty info string, so an empty or null info leaves the
            // key out of the body.
            if (!CommonUtils.isEmptyString(info)) {
                jsonObject.put("memo", info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendRequest(HttpUtil.HttpRequestType.AL, jsonObject.toString());
    }

    /**
     * Send Async request
     *
     * @param type     command to send
     * @param jsonData json string to send
     */
    private void sendRequest(final int type, String jsonData) {
        // Foreground sender. The final type is captured by the handler, so every callback can tell
        // listeners which command it belongs to.
        Log.d(LOG_TAG, "parseRequest() called with: type = [" + type + "]");
        RequestParams params = new RequestParams();
        // The whole JSON body is encrypted as one string and sent as the single "data" parameter.
        params.put("data", CryptoUtils.encryptPayload(jsonData));
        HttpUtil.post(context, type, params, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                notifyStart();
            }

            @Override
            public void onFinish() {
                Log.d(LOG_TAG, "parseRequest onNetFinish() called");
                notifyFinish();
            }

            // All three failure overloads log and then call notifyFailure with the same type and
            // HTTP status. Listeners therefore get one onFailure, whatever form the error body
            // took.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                LogUtils.logMessage("parseRequest onFailure1: type = " + type + "; statusCode = " + statusCode + "; errorResponse = " + errorResponse);
                notifyFailure(type, statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtils.logMessage("parseRequest onFailure2: type = " + type + "; statusCode = " + statusCode + "; responseString = " + responseString);
                notifyFailure(type, statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                LogUtils.logMessage("parseRequest onFailure3: type = " + type + "; statusCode = " + statusCode);
                notifyFailure(type, statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Only status 200 is parsed. Any other success status skips parseResponse and
                // onCallback and reaches listeners only as onResponse.
                if (statusCode == 200) {
                    InfoManager.this.parseResponse(type, response);
                }
                // For a 200 response, onCallback from parseResponse fires before onResponse. If
                // parsing throws, onResponse still fires without onCallback.
                notifyResponse(type, statusCode);
                Log.i(LOG_TAG, "onSuccess: statusCode=" + statusCode);
            }
        });
    }

    /**
     * Parse response
     *
     * @param type       command type
     * @param jsonObject server response
     */
    private void parseResponse(int type, JSONObject jsonObject) {
        if (jsonObject != null) {
            Log.d(LOG_TAG, "parseResponse() called with: type = [" + type + "], jsonObject = [" + jsonObject.toString() + "]");
        } else {
            Log.d(LOG_TAG, "parseResponse() called with:a " + "type = [" + type + "]");
        }
        // A null body updates nothing and notifies no onCallback.
        if (jsonObject != null) {
            try {
                // A key is read only when it is present and not JSON null, so missing fields never
                // overwrite earlier values.
                if (!jsonObject.isNull("code") && jsonObject.has("code")) {
                    this.code = jsonObject.getString("code");
                }
                if (!jsonObject.isNull("msg") && jsonObject.has("msg")) {
                    this.msg = jsonObject.getString("msg");
                }
                if (!jsonObject.isNull("status") && jsonObject.has("status")) {
                    this.status = jsonObject.getInt("status");
                }
                if (!jsonObject.isNull("statusMsg") && jsonObject.has("statusMsg")) {
                    this.statusMsg = jsonObject.getString("statusMsg");
                }
                // activityData is itself encrypted JSON. It is decrypted and then bound to
                // ActivityBean, the same way parseActivity does it.
                if (!jsonObject.isNull("activityData") && jsonObject.has("activityData")) {
                    mActivityData = JSON.parseObject(
                            CryptoUtils.decryptPayload(jsonObject.getString("activityData")),
                            ActivityBean.class);
                    LogUtils.logMessage("mActivityData =" + mActivityData);
                }
                // Any exception in the reads above skips this call, so listeners get no onCallback
                // for that response.
                notifyCallbacks(type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Report device info
     */
    public void reportDeviceInfo(SplashListener splashListener) {
        // Passing null keeps the listener registered by an earlier call.
        if (splashListener != null) {
            mSplashLoadListener = splashListener;
        }
        JSONObject jsonObject = HttpUtil.commomParams();
        try {
            jsonObject.put("mobileNo", AccountManager.getInstance(context).getMobileNo());
            jsonObject.put("longitude", DeviceInfo.getLongitude());
            jsonObject.put("Latitude", DeviceInfo.getLatitude());
            jsonObject.put("deviceType", DeviceInfo.getDeviceType());
            jsonObject.put("serialNo", DeviceInfo.getSerialNo());
            jsonObject.put("osVersion", DeviceInfo.getOsVersion());
            jsonObject.put("deviceSn", DeviceInfo.getDeviceSn());
            jsonObject.put("deviceImei", DeviceInfo.getDeviceImei(context));
            jsonObject.put("deviceImsi", DeviceInfo.getDeviceImsi(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Its response is handled by the CS case in parseBackgroundResponse.
        sendBackgroundRequest(HttpUtil.HttpRequestType.CS, jsonObject.toString());
    }

    /**
     * Sends only the common parameters and the mobile number. The reply goes to parseRecApps
     * through the NRAD case of parseBackgroundResponse.
     */
    public void requestRecApps() {
        JSONObject jsonObject = HttpUtil.commomParams();
        try {
            jsonObject.put("mobileNo", AccountManager.getInstance(context).getMobileNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendBackgroundRequest(HttpUtil.HttpRequestType.NRAD, jsonObject.toString());
    }

    /**
     * Sends only the common parameters. The reply is stored by parseActivity and is shown only
     * when setActivityListener is called.
     */
    public void requestActivity() {
        JSONObject jsonObject = HttpUtil.commomParams();
        sendBackgroundRequest(HttpUtil.HttpRequestType.APR, jsonObject.toString());
    }

    /**
     * Background sender. Start, finish and failure are only logged, and no onStart, onFinish,
     * onFailure or onResponse reaches the listeners.
     */
    private void sendBackgroundRequest(final int type, String jsonData) {
        RequestParams params = new RequestParams();
        params.put("data", CryptoUtils.encryptPayload(jsonData));
        HttpUtil.post(context, type, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                Log.d(LOG_TAG, "onStart() called " + type);
            }

            @Override
            public void onFinish() {
                Log.d(LOG_TAG, "onFinish() called " + type);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                LogUtils.logMessage("parseBGRequest onFailure1: type = " + type + "; statusCode = " + statusCode + "; errorResponse = " + errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtils.logMessage("parseBGRequest onFailure2: type = " + type + "; statusCode = " + statusCode + "; responseString = " + responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                LogUtils.logMessage("parseBGRequest onFailure3: type = " + type + "; statusCode = " + statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtils.logMessage("parseBGRequest onSuccess type: " + type + ";  statusCode:" + statusCode);
                // Non-200 success codes are logged and otherwise ignored.
                if (statusCode == 200) {
                    parseBackgroundResponse(type, response);
                }
            }
        });
    }

    /**
     * Background and blocking parse response
     *
     * @param type     command type
     * @param response server response
     */
    private void parseBackgroundResponse(int type, JSONObject response) {
        try {
            if (response != null) {
                // Each case decodes its own encrypted field. The shared onCallback call after the
                // switch runs for every type, including ones with no case.
                switch (type) {
                    case HttpUtil.HttpRequestType.CS:
                        if (!response.isNull("csData") && response.has("csData")) {
                            mSplashBean = JSON.parseObject(
                                    CryptoUtils.decryptPayload(response.getString("csData")),
                                    SplashBean.class);
                            LogUtils.logInfo("mSplashBean =" + mSplashBean);
                            // The image is fetched only when csData was present, so a reply
                            // without it triggers no splash load.
                            loadSplashImage(mSplashBean);
                        }
                        break;
                    case HttpUtil.HttpRequestType.NRAD:
                        parseRecApps(response);
                        break;
                    case HttpUtil.HttpRequestType.APR:
                        parseActivity(response);
                        break;

                    default:
                        break;
                }
                // Reached only if the case above returned normally. An exception in decrypting or
                // parsing skips this call.
                notifyCallbacks(type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadSplashImage(final SplashBean bean) {
        // The image URL is HttpUtil's image prefix followed by the bean's image path. The listener
        // field is read when loading completes, not when it starts.
        ImageLoader.getInstance().loadImage(HttpUtil.getUrl(HttpUtil.HttpRequestType.IMAGE_PREFIX) + bean.getImage(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (mSplashLoadListener != null) {
                    mSplashLoadListener.onSplashLoaded(loadedImage, bean);
                }
            }
        });
    }

    private void parseRecApps(JSONObject response) throws JSONException {
        // parseArray returns a List, and the cast assumes fastjson builds an ArrayList here.
        if (!response.isNull("recAppData") && response.has("recAppData")) {
            recAppDataList = (ArrayList<RecAppData>) JSON.parseArray(
                    CryptoUtils.decryptPayload(response.getString("recAppData")),
                    RecAppData.class);
        }
        // appRecShowTime arrives encrypted as a decimal string. A value that is not an integer
        // throws NumberFormatException, which parseBackgroundResponse catches, so the rest of this
        // parse and its onCallback are skipped.
        if (!response.isNull("appRecShowTime") && response.has("appRecShowTime")) {
            appRecShowTime = Integer.parseInt(CryptoUtils.decryptPayload(response.getString("appRecShowTime")));
        }

        // An empty or absent list leaves mRecommendApp and the service untouched.
        if (recAppDataList!=null&&!recAppDataList.isEmpty()) {
            mRecommendApp = new RecommendApp();
            mRecommendApp.setRecAppData(recAppDataList);
            // Minutes to milliseconds. For example, an appRecShowTime of 5 gives 5 × 60 × 1000 =
            // 300000 ms.
            mRecommendApp.setAppRecShowTime(appRecShowTime*60*1000); //Minutes2Millis

            // Stopping first means a running RecAppService is shut down before startService is
            // issued again for the new data.
            Intent intent = new Intent(context, RecAppService.class);
            context.stopService(intent);
            context.startService(intent);
        }
    }

    /**
     * Only caches the bean. Nothing is displayed until setActivityListener calls showActivity.
     */
    private void parseActivity(JSONObject response) throws JSONException {
        if (!response.isNull("activityData") && response.has("activityData")) {
            mActivityData = JSON.parseObject(
                    CryptoUtils.decryptPayload(response.getString("activityData")),
                    ActivityBean.class);
            LogUtils.logMessage("mActivityData =" + mActivityData);
        }
    }

    /**
     * Treats null, and a String, array, Collection, Map or Android sparse container of size zero,
     * as empty. Every other object counts as non-empty.
     */
    public static boolean isEmpty(Object object) {
        if (object == null) return true;
        if ((object instanceof String) && (((String) object).length() == 0)) return true;
        // Array.getLength works for both primitive and object arrays, so an empty int[] or an
        // empty String[] both count as empty.
        if (object.getClass().isArray() && Array.getLength(object) == 0) return true;
        if ((object instanceof Collection) && ((Collection) object).isEmpty()) return true;
        if ((object instanceof Map) && ((Map) object).isEmpty()) return true;
        if ((object instanceof SparseArray) && ((SparseArray) object).size() == 0) return true;
        if ((object instanceof SparseBooleanArray) && ((SparseBooleanArray) object).size() == 0)
            return true;
        if ((object instanceof SparseIntArray) && ((SparseIntArray) object).size() == 0)
            return true;
        // The version check runs first, so SparseLongArray is only referenced on API 18 and above,
        // where the class exists.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) && (object instanceof SparseLongArray) && ((SparseLongArray) object).size() == 0)
            return true;
        return false;
    }

    /**
     * Returns null until a recommended-app reply with a non-empty list has been parsed.
     */
    public RecommendApp getRecommendApp() {
        return mRecommendApp;
    }

    /**
     * Returns null until a device-info reply containing csData has been parsed.
     */
    public SplashBean getSplashBean() {
        return mSplashBean;
    }

    /**
     * Only clears the singleton reference; the next getInstance creates a new instance, while
     * existing holders keep the old one and its state.
     */
    public void reset() {
        if (sInstance != null) {
            sInstance = null;
        }
    }

    /**
     * Register a request callback
     *
     * @param listener HBCallback
     */
    public InfoManager addHBListener(HBCallback listener) {

        Log.d(LOG_TAG, "addHBListener() called with: listener = [" + listener + "],listeners:" + hbListeners);

        // Duplicates are detected with equals, so registering the same listener twice adds it
        // once. The return value allows chained calls.
        if (hbListeners != null && !hbListeners.contains(listener)) {
            hbListeners.add(listener);
        }
        return this;
    }

    public void removeHBListener(HBCallback listener) {
        if (hbListeners != null && hbListeners.contains(listener)) {
            hbListeners.remove(listener);
        }
    }

    /**
     * Notify callbacks if exists
     *
     * @param type operation type
     */
    public void notifyCallbacks(int type) {
        // The loop iterates the live list. A listener that adds or removes listeners from inside a
        // callback makes the iterator throw ConcurrentModificationException.
        Log.d(LOG_TAG, "callback() called with: type = [" + type + "], " +
                "mHBListeners = " + hbListeners);
        if (hbListeners != null && hbListeners.size() > 0) {
            for (HBCallback listener : hbListeners) {
                listener.onCallback(type);
            }
        }
    }

    /**
     * Runs only from the foreground handler's onStart, and onFinish, onFailure and onResponse
     * below work the same way. None of them is reached from the background or RVW paths.
     */
    public void notifyStart() {
        if (hbListeners != null && hbListeners.size() > 0) {
            for (HBCallback listener : hbListeners) {
                listener.onStart();
            }
        }
    }

    public void notifyFinish() {
        if (hbListeners != null && hbListeners.size() > 0) {
            for (HBCallback listener : hbListeners) {
                listener.onFinish();
            }
        }
    }

    public void notifyFailure(int type, int statusCode) {
        if (hbListeners != null && hbListeners.size() > 0) {
            for (HBCallback listener : hbListeners) {
                listener.onFailure(type, statusCode);
            }
        }
    }

    public void notifyResponse(int type, int statusCode) {
        if (hbListeners != null && hbListeners.size() > 0) {
            for (HBCallback listener : hbListeners) {
                listener.onResponse(type, statusCode);
            }
        }
    }

    /**
     * Toast.makeText needs a thread with a Looper, normally the main thread.
     */
    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void reportRvw(RVWModel data) {
        // Uses the account base parameters (a fastjson object) instead of HttpUtil's common
        // parameters.
        com.alibaba.fastjson.JSONObject accountParams = AccountManager.createBaseParams();
        // Serializing the model and parsing it back gives a Map of its properties, which can then
        // be merged into the request object.
        Map hashMap = JSON.parseObject(JSON.toJSONString(data), Map.class);
        try {
            accountParams.putAll(hashMap);
            // The device identifiers are put after putAll, so they replace any model properties
            // with the same keys.
            accountParams.put("serialNo", DeviceInfo.getSerialNo());
            accountParams.put("deviceSn", DeviceInfo.getDeviceSn());
            accountParams.put("deviceImei", DeviceInfo.getDeviceImei(context));
            accountParams.put("deviceImsi", DeviceInfo.getDeviceImsi(context));
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        Log.i(LOG_TAG, "RVW() called with: data = [" + accountParams.toString() + "]");
        RequestParams params = new RequestParams();
        params.put("data", CryptoUtils.encryptPayload(accountParams.toString()));
        // The result is only logged; listeners are never notified.
        HttpUtil.post(context, HttpUtil.HttpRequestType.RVW, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                LogUtils.logMessage("RVW onFailure1 " + statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                LogUtils.logMessage("RVW onFailure2 " + statusCode);
            }

            @Override
            public void onStart() {
                super.onStart();
                LogUtils.logMessage("RVW start");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LogUtils.logMessage("RVW finish");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Each override calls the JsonHttpResponseHandler default first and only adds
                // logging. No cached field or listener is touched.
                super.onSuccess(statusCode, headers, response);
                Log.i(LOG_TAG, "RVW onSuccess " + statusCode + ",response=" + response.toString());
            }
        });
    }

    @NonNull
    public RVWModel buildRvwModel(int appId, int appType, int bannerId, int activityId, int linkType) {
        RVWModel data = new RVWModel();
        data.setMobileNo(AccountManager.getInstance(context).getMobileNo());
        data.setCustomerId(AccountManager.getInstance(context).getCustomerId());
        data.setLinkType(linkType);
        // An id of zero or below is not set, so the model keeps its default for that property.
        if (appId > 0)
            data.setAppId(appId);
        if (appType > 0)
            data.setAppType(appType);
        if (bannerId > 0)
            data.setBannerId(bannerId);
        if (activityId > 0)
            data.setActivityId(activityId);
        return data;
    }

    /**
     * A null listener keeps the earlier one. Cached activity data is shown at once, even when only
     * a null listener is passed.
     */
    public void setActivityListener(ActivityListener listener) {
        if (listener != null) {
            activityListener = listener;
        }
        if (mActivityData != null) {
            showActivity(mActivityData);
        }
    }

    private void showActivity(ActivityBean bean) {
        String imageUrl = bean.getImage();
        LogUtils.logMessage("imageUrl:" + imageUrl);
        // When shouldShow refuses, only a log line is written. An empty image URL also skips
        // loading.
        if (!shouldShow(bean)) {
            LogUtils.logInfo("show ret");
        } else if (!CommonUtils.isEmptyString(imageUrl)) {
            loadActivityImage(bean);
        }
    }

    private void loadActivityImage(final ActivityBean bean) {
        // Same URL scheme as the splash image. activityListener is read when loading completes, so
        // a listener set meanwhile receives the image.
        ImageLoader.getInstance().loadImage(HttpUtil.getUrl(HttpUtil.HttpRequestType.IMAGE_PREFIX) + bean.getImage(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // A failed decode gives a null bitmap, which is never passed on.
                if (loadedImage != null && activityListener != null) {
                    activityListener.onActivityImageLoaded(loadedImage, bean);
                }
            }
        });
    }

    /**
     * Compares the bean with the record stored under "activities". With no stored record, or a
     * record with a different id, the result stays true.
     */
    private boolean shouldShow(ActivityBean bean) {
        boolean ret = true;
        int intervalMinute = bean.getIntervalTime();

        ActivityBean savedActivities = getSavedActivity();
        LogUtils.logMessage("shouldShow: savedActivities=" + savedActivities);
        if (savedActivities != null) {
            // A different id means a new activity. The preference keyed by the new bean's image
            // path is removed, and the bean is shown.
            if (bean.getId() != savedActivities.getId()) {
                SharedPrefsHelper.removeValue(context, bean.getImage());
            } else {
                // For the same activity, the stored counters are copied onto the fresh bean, so
                // callers see its display history.
                bean.setDisplayedTimes(savedActivities.getDisplayedTimes());
                bean.setLastDisplayTime(savedActivities.getLastDisplayTime());

                // An interval of zero or below disables both the count cap and the interval check,
                // so the bean is always shown.
                if (bean.getIntervalTime() > 0) {
                    if (savedActivities.getDisplayedTimes() >= bean.getShowTimes()) {
                        //exceed the max show times
                        ret = false;
                    } else {
                        long currentTime = System.currentTimeMillis();
                        long lastTime = savedActivities.getLastDisplayTime();
                        // Elapsed whole minutes, truncated. For example, with 10 minutes since the
                        // last display and an intervalTime of 30, 10 < 30 gives false. A displayed
                        // count of 3 against showTimes 3 already gives false above.
                        long interval = (currentTime - lastTime) / 1000 / 60;
                        LogUtils.logMessage("now:" + currentTime + ",lastTime: " + lastTime + ", minute:" + interval + ", interval:" + intervalMinute);
                        if (interval < bean.getIntervalTime()) {
                            //interval not yet elapsed
                            ret = false;
                        }
                    }
                }
            }
        }

        return ret;
    }


    /**
     * Reads the JSON stored under the "activities" preference key and binds it to ActivityBean.
     */
    public ActivityBean getSavedActivity() {
        return JSON.parseObject((String) SharedPrefsHelper.getValue(context, "activities", ""),
                ActivityBean.class);
    }

    /**
     * Receives the loaded activity image with its bean. It is called only for a non-null bitmap.
     */
    public interface ActivityListener {
        void onActivityImageLoaded(Bitmap bm, ActivityBean bean);
    }

    /**
     * The listener type stored by addHBListener. It adds onCallback, which fires after a response
     * has been parsed.
     */
    public interface HBCallback extends HBListener {
        void onCallback(int type);
    }
}
