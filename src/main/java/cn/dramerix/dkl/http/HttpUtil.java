/*
 * Maps integer request codes to endpoint or page URLs and sends POST requests for them through one
 * shared AsyncHttpClient. A caller picks a code from HttpRequestType, and one of the three post
 * methods resolves it with getUrl. They send form fields, an object serialised to a JSON body, or
 * a multipart upload. Each post method checks connectivity first. When offline, it sends nothing,
 * calls the handler's onFinish and then onFailure with status 4000, and shows a toast. Page URLs
 * and isOtherUrl both depend on getServerAddress, which ServerStatus switches between the web host
 * and the test host.
 */
package cn.dramerix.dkl.http;

import android.content.Context;
import android.widget.Toast;

import cn.dramerix.dkl.utils.CommonUtils;
import cn.dramerix.dkl.utils.CryptoUtils;
import cn.dramerix.dkl.utils.DeviceInfo;
import cn.dramerix.dkl.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.nio.charset.UnsupportedCharsetException;

import org.json.JSONObject;

/**
 * http请求配置
 */
public class HttpUtil {
    /**
     * 超时时间
     */
    public static final int HTTP_POST_TIME_OUT = 30 * 1000;

    /*****服务器地址                  开发版本              测试地址                  生产版本********/
    public static final String BASE_URL = "http://203.0.113.10/LoansWeb";

    public static final String TEST_SERVE_URL = "http://test.example";
    public static final String TEST_DOMAIN = TEST_SERVE_URL + "/";
    public static final String MASTER_SERVE_URL = "http://api.example";
    public static final String Tingle_SERVE_URL = "http://192.168.199.179";

    public static final String BASE_RISK_URL = "http://risk.example";

    public static final String WEB_HOME = "http://web.example";

    /**
     * Being a constant true, getServerAddress returns WEB_HOME; setting it to false moves every
     * page URL and the isOtherUrl check onto TEST_SERVE_URL.
     */
    public static final boolean ServerStatus = true;

    /**
     * One client is shared by every post call; the constructor arguments are the HTTP and HTTPS
     * ports. Its timeout is global, so each post method sets it before sending.
     */
    private static AsyncHttpClient client = new AsyncHttpClient(80, 443);

    /**
     * Resolves a request code to its full URL, falling back to BASE_URL for any code without a
     * case, which includes RESET_PWD and GET_NOTIFICATION. For example, SL (7) gives
     * MASTER_SERVE_URL + "/DS/SL", and LOAN_PAGE (1005) gives getServerAddress() +
     * "/source/page/all.html".
     */
    public static String getUrl(int type) {
        String url = BASE_URL;
        switch (type) {
            case HttpRequestType.HB:
                url = MASTER_SERVE_URL + "/DS/HB";
                break;
            case HttpRequestType.LOGIN:
                url = MASTER_SERVE_URL + "/DS/LG";
                break;
            // No assignment here, so this code keeps the BASE_URL default.
            case HttpRequestType.INITUSERINF_TYPE:
                break;
            case HttpRequestType.LOAD_FEEDBACK:
                // Unlike the other API codes, this one goes to the risk host on port 8080.
                url = BASE_RISK_URL + ":8080/LoanRiskManagement/FeedBackInfo/saveFeedBackInfo";
                break;
            case HttpRequestType.SMS:
                url = MASTER_SERVE_URL + "/DS/SRS";
                break;
            case HttpRequestType.PL:
                url = MASTER_SERVE_URL + "/DS/PL";
                break;
            case HttpRequestType.SL:
                url = MASTER_SERVE_URL + "/DS/SL";
                break;
            case HttpRequestType.BL:
                url = MASTER_SERVE_URL + "/DS/BL";
                break;
            case HttpRequestType.HISTORY:
                url = MASTER_SERVE_URL + "/DS/GBH";
                break;
            case HttpRequestType.GAH:
                url = MASTER_SERVE_URL + "/DS/GAH";
                break;
            case HttpRequestType.GUI:
                url = MASTER_SERVE_URL + "/DS/GUI";
                break;
            case HttpRequestType.UUI:
                url = MASTER_SERVE_URL + "/DS/UUI";
                break;
            case HttpRequestType.AL:
                url = MASTER_SERVE_URL + "/DS/AL";
                break;
            case HttpRequestType.RVW:
                url = MASTER_SERVE_URL + "/DS/RVW";
                break;
            case HttpRequestType.LR:
                url = MASTER_SERVE_URL + "/DS/LR";
                break;
            case HttpRequestType.GHL:
                url = MASTER_SERVE_URL + "/DS/GHL";
                break;
            case HttpRequestType.GRL:
                url = MASTER_SERVE_URL + "/DS/GRL";
                break;
            case HttpRequestType.NL:
                url = MASTER_SERVE_URL + "/DS/NL";
                break;
            case HttpRequestType.LSA:
                url = MASTER_SERVE_URL + "/DS/LSA";
                break;
            case HttpRequestType.AOL:
                url = MASTER_SERVE_URL + "/DS/AOL";
                break;
            case HttpRequestType.CS:
                url = MASTER_SERVE_URL + "/DS/CS";
                break;
            case HttpRequestType.CAC:
                url = MASTER_SERVE_URL + "/DS/CAC";
                break;
            case HttpRequestType.NRAD:
                url = MASTER_SERVE_URL + "/DS/NRAD";
                break;
            case HttpRequestType.LHL:
                url = MASTER_SERVE_URL + "/DS/LHL";
                break;
            case HttpRequestType.APR:
                url = MASTER_SERVE_URL + "/DS/APR";
                break;
            case HttpRequestType.GET_ANNOUNCEMENT:
                url = "http://risk.example/LoansWeb/Index/queryAnnouncement";
                break;
            case HttpRequestType.IMAGE_PREFIX:
                // Returns the bare host with no path.
                url = "http://api.example";
                break;
            case HttpRequestType.ACTIVATED_APP:
                url = MASTER_SERVE_URL + "/DS/AAC";
                break;
            case HttpRequestType.HOME_PAGE:
                url = getServerAddress();
                break;
            case HttpRequestType.LOAN_PAGE:
                url = getServerAddress() + "/source/page/all.html";
                break;
            case HttpRequestType.DETAIL:
                // The URL ends in "?id=", so the caller must append the item id to get a usable
                // address.
                url = getServerAddress() + "/source/page/detail.html?id=";
                break;
            case HttpRequestType.LOGIN_PAGE:
                url = getServerAddress() + "/source/page/login.html";
                break;
            case HttpRequestType.LOAN_HELP:
                url = getServerAddress() + "/source/page/filter.html";
                break;
            case HttpRequestType.MINE:
                url = getServerAddress() + "/source/page/myself.html";
                break;
            default:
                break;
        }
        return url;
    }

    /**
     * True only for a non-empty URL outside the current server address. For example, getUrl(MINE)
     * gives false, while MASTER_SERVE_URL + "/DS/LG" gives true.
     */
    public static boolean isOtherUrl(String url) {
        return !CommonUtils.isEmptyString(url) && !url.startsWith(getServerAddress());
    }

    public static String getServerAddress() {
        return ServerStatus ? WEB_HOME : TEST_SERVE_URL;
    }

    /**
     * Sends form-encoded params. Offline, the handler sees onFinish before onFailure, with status
     * 4000, null headers, an empty body and a null throwable.
     */
    public static void post(Context context, int type, RequestParams params,
                            JsonHttpResponseHandler res) {
        if (DeviceInfo.isNetworkConnected(context)) {
            LogUtils.logLevel(type, "requestParams =" + params + "   Url =" + getUrl(type));
            // This resets the shared timeout to 30 s, since postFiles may have left it at ten
            // times that.
            client.setTimeout(HTTP_POST_TIME_OUT);
            client.post(context, getUrl(type), params, res);
        } else {
            res.onFinish();
            res.onFailure(4000, null, "", null);
            Toast.makeText(context, "网络未连接，请连接网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Serialises any object with fastjson to a UTF-8 JSON body sent as application/json, with the
     * same offline behaviour as the form version.
     */
    public static <T> void post(Context context, int type, T paramReqParam,
                                JsonHttpResponseHandler res) {
        // This prints the current call stack on every call, whether or not the network is up.
        Exception exception = new Exception();
        exception.printStackTrace();
        if (DeviceInfo.isNetworkConnected(context)) {
            client.setTimeout(HTTP_POST_TIME_OUT);

            StringEntity entity;
            try {
                entity = new StringEntity(JSON.toJSONString(paramReqParam), "UTF-8");
                LogUtils.logLevel(type, " StringEntity =" + entity + "  JSON.toJSONString(paramReqParam) ="
                        + JSON.toJSONString(paramReqParam) + "getAbsoluteUrl(type) =" + getUrl(type));
                client.post(context, getUrl(type), entity, "application/json", res);
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        } else {
            res.onFinish();
            res.onFailure(4000, null, "", null);
            Toast.makeText(context, "网络未连接，请连接网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the params as multipart even if they hold no files, and raises the shared timeout to
     * 300 000 ms.
     */
    public static void postFiles(Context context, int type, RequestParams params,
                                 JsonHttpResponseHandler res) {
        if (DeviceInfo.isNetworkConnected(context)) {
            LogUtils.logLevel(type, "requestParams =" + params + "   Url =" + getUrl(type));
            params.setForceMultipartEntityContentType(true);
            // 30 000 × 10 = 300 000 ms. The value stays on the shared client until the next post
            // call resets it.
            client.setTimeout(HTTP_POST_TIME_OUT * 10);
            client.post(context, getUrl(type), params, res);
        } else {
            res.onFinish();
            res.onFailure(4000, null, "", null);
            Toast.makeText(context, "网络未连接，请连接网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the device fields as a JSON object, with "sign" computed from the device model. If
     * any put or call throws, the error is printed and the fields added before it are still
     * returned.
     */
    public static JSONObject commomParams() {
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
     * Codes read by getUrl's switch, so they must remain compile-time constants and distinct.
     * Small numbers name API endpoints, and the 1000+ range names announcement, image, activation
     * and page URLs.
     */
    public final class HttpRequestType {
        public static final int LOGIN = 1;// 登录

        public static final int INITUSERINF_TYPE = 2;// 初始化用户信息

        public static final int BL = 8;

        public static final int GAH = 10;

        public static final int GUI = 11;// 获取用户信息

        public static final int UUI = 12;// 更新用户信息

        public static final int AL = 13;

        public static final int SL = 7;

        public static final int RVW = 14;

        public static final int LR = 15;

        public static final int SMS = 5;// 请求短信验证码

        public static final int PL = 6;

        public static final int CAC = 26;

        public static final int ACTIVATED_APP = 1003;// 是否激活接口

        public static final int IMAGE_PREFIX = 1002;// 图片前缀

        public static final int GHL = 16;

        public static final int LOAD_FEEDBACK = 3;// 反馈

        public static final int GRL = 17;

        public static final int RESET_PWD = 4;

        public static final int NL = 18;

        public static final int LSA = 19;

        public static final int AOL = 20;

        public static final int LHL = 28;

        public static final int NRAD = 27;

        public static final int CS = 25;

        public static final int APR = 29;

        public static final int HB = 0;

        public static final int GET_ANNOUNCEMENT = 1000; //获取公告用到的

        public static final int GET_NOTIFICATION = 1001; //获取通知用到的

        public static final int HISTORY = 9;
        public static final int HOME_PAGE = 1004;

        public static final int LOAN_PAGE = 1005;

        public static final int DETAIL = 1006;

        public static final int LOGIN_PAGE = 1007;

        public static final int LOAN_HELP = 1008;

        public static final int MINE = 1009;

    }


}
