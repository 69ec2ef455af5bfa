/*
 * A process-wide singleton that repeats a request on the main thread's Handler. start posts the
 * beat runnable once. Each run sends one request and then posts itself again INTERVAL later, so
 * requests continue until stop removes the pending run. The running flag keeps a second start from
 * posting a second chain. Each payload is the common parameters encrypted by CryptoUtils and sent
 * as the data field.
 */
package cn.dramerix.dkl.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.dramerix.dkl.http.HttpUtil;
import cn.dramerix.sdk.manager.InfoManager;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Keeps the session alive: from start() to stop() it sends the session request every
 * INTERVAL ms and hands each outcome to InfoManager's listeners, a failure to onFailure and a
 * reply to onResponse, with the HTTP status.
 */
public class SessionManager {
    /**
     * 60 × 1000 = 60000 ms, one minute between one send and the next.
     */
    public static final long INTERVAL = 60 * 1000;

    private static SessionManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            sendSessionRequest();
            // The next run is queued right after the send, not after the reply, so a slow reply
            // does not shift the schedule.
            handler.postDelayed(this, INTERVAL);
        }
    };

    private SessionManager(Context context) {
        this.context = context;
    }

    public static SessionManager getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the long-lived singleton does not hold an
            // activity.
            instance = new SessionManager(context.getApplicationContext());
        }
        return instance;
    }

    public void start() {
        if (!running) {
            running = true;
            // post rather than postDelayed sends the first request at once.
            handler.post(beat);
        }
    }

    public void stop() {
        running = false;
        // A request already sent still delivers its callback after stop.
        handler.removeCallbacks(beat);
    }

    private void sendSessionRequest() {
        RequestParams params = new RequestParams();
        params.put("data", CryptoUtils.encryptPayload(HttpUtil.commomParams().toString()));
        HttpUtil.post(context, HttpUtil.HttpRequestType.HB, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                InfoManager.getInstance(context).notifyResponse(HttpUtil.HttpRequestType.HB, statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                InfoManager.getInstance(context).notifyFailure(HttpUtil.HttpRequestType.HB, statusCode);
            }

            // This overload receives replies that are not valid JSON, which the library hands over
            // as a string.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                InfoManager.getInstance(context).notifyFailure(HttpUtil.HttpRequestType.HB, statusCode);
            }
        });
    }
}
