/*
 * Tests of HttpUtil against the test server. The tests cover URL building and the own-site check,
 * posting a map as JSON, posting forms and files with encrypted session parameters, and failing
 * every post at once when offline. Outcome records handler callbacks in order, so tests can check
 * both the results and their sequence. The last test checks that ImageLoaderManager provides two
 * distinct, initialised loaders.
 */
package cn.dramerix.dkl.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import cn.dramerix.dkl.ServerTestBase;
import cn.dramerix.dkl.utils.CryptoUtils;
import cn.dramerix.dkl.utils.DeviceInfo;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpUtilTest extends ServerTestBase {

    static class Outcome extends JsonHttpResponseHandler {
        /**
         * Callbacks are appended in arrival order, and the offline test compares that order
         * exactly.
         */
        final List<String> events = new ArrayList<>();

        @Override public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // Successes are recorded by the response's status field, so "status 0" stands for a
            // server reply whose status is 0.
            events.add("status " + response.optInt("status"));
        }
        @Override public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            events.add("failure " + statusCode);
        }
        @Override public void onFinish() { events.add("finish"); }
    }

    private static RequestParams sessionParams() {
        RequestParams params = new RequestParams();
        // The common parameters are serialised to JSON, encrypted, and sent as the single "data"
        // field.
        params.put("data", CryptoUtils.encryptPayload(HttpUtil.commomParams().toString()));
        return params;
    }

    @Test
    public void urls() {
        assertEquals("http://api.example/DS/CS", HttpUtil.getUrl(HttpUtil.HttpRequestType.CS));
        assertEquals("http://web.example/source/page/detail.html?id=", HttpUtil.getUrl(1006));
        // Code 2 does not map to a page, so getUrl returns BASE_URL.
        assertEquals(HttpUtil.BASE_URL, HttpUtil.getUrl(2));
        assertFalse(HttpUtil.isOtherUrl("http://web.example/source/page/all.html"));
        assertTrue(HttpUtil.isOtherUrl("http://partner.example/a"));
        // An empty URL does not count as another site.
        assertFalse(HttpUtil.isOtherUrl(""));
    }

    @Test
    public void aBeanIsPostedAsJson() throws Exception {
        Map<String, String> bean = new HashMap<>();
        bean.put("deviceModel", DeviceInfo.getDeviceModel());
        // sign is the signature of the device model, computed the same way UtilsTest checks.
        bean.put("sign", CryptoUtils.signPayload(DeviceInfo.getDeviceModel()));
        Outcome outcome = new Outcome();
        HttpUtil.post(app, HttpUtil.HttpRequestType.HB, bean, outcome);
        await(() -> outcome.events.contains("status 0"));
    }

    @Test
    public void formsAndFilesArePosted() throws Exception {
        Outcome form = new Outcome();
        Outcome files = new Outcome();
        HttpUtil.post(app, HttpUtil.HttpRequestType.HB, sessionParams(), form);
        HttpUtil.postFiles(app, HttpUtil.HttpRequestType.HB, sessionParams(), files);
        await(() -> form.events.contains("status 0") && files.events.contains("status 0"));
    }

    @Test
    public void offlineEachPostFinishesAndFailsWith4000() {
        goOffline();
        Outcome form = new Outcome();
        Outcome bean = new Outcome();
        Outcome files = new Outcome();
        // Request type 0 is used here because the requests must never leave the device.
        HttpUtil.post(app, 0, sessionParams(), form);
        HttpUtil.post(app, 0, new HashMap<String, String>(), bean);
        HttpUtil.postFiles(app, 0, sessionParams(), files);
        for (Outcome outcome : new Outcome[]{form, bean, files}) {
            // For form, map and file posts alike, onFinish is called before onFailure, and the
            // failure carries 4000 instead of an HTTP status.
            assertEquals("[finish, failure 4000]", outcome.events.toString());
        }
        // No request reached the server.
        assertTrue(server.commands.isEmpty());
    }

    @Test
    public void bothImageLoadersAreReadyEachWithItsOwnConfiguration() {
        ImageLoaderManager manager = ImageLoaderManager.getInstance(app);
        assertTrue(manager.getScaleLoader().isInited());
        // The two loaders must be separate instances, each already initialised.
        assertNotSame(manager.getScaleLoader(), manager.getRecycleImageLoader());
        assertTrue(manager.getRecycleImageLoader().isInited());
    }
}
