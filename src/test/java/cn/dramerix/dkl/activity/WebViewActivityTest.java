/*
 * Tests of the in-app web page. The URL passed in EXTRA_TEXT is loaded into a WebView, which sits
 * as the first child of the content view. With checkLogin set and an RVW record supplied, a view
 * report carrying appId, activityId and the logged-in mobile number reaches the server. With
 * checkLogin set but nobody logged in, the page for code 1007 is loaded instead. Back on a page
 * outside the app's own site asks before leaving and reports the answer; back on an own page just
 * closes.
 */
package cn.dramerix.dkl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.dramerix.dkl.ServerTestBase;
import cn.dramerix.dkl.http.HttpUtil;
import cn.dramerix.sdk.manager.AccountManager;
import cn.dramerix.sdk.manager.InfoManager;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class WebViewActivityTest extends ServerTestBase {

    private WebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static String loaded(WebViewActivity activity) {
        // The activity sets its WebView directly as the content, so the first child of
        // android.R.id.content is that WebView.
        return shadowOf((WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }

    private Intent page(String url) {
        return new Intent(app, WebViewActivity.class).putExtra(Intent.EXTRA_TEXT, url);
    }

    @Test
    public void showsThePageAndReportsItsViewRecord() throws Exception {
        // The login is saved before opening, so checkLogin passes and the report can carry the
        // mobile number.
        AccountManager.getInstance(app).saveLogin("13800138000", "10001", 1);
        Intent intent = page("http://web.example/p.html").putExtra("checkLogin", true)
                .putExtra("RVW", InfoManager.getInstance(app).buildRvwModel(12, 1, 0, 3, 3));
        WebViewActivity web = open(intent);
        assertEquals("http://web.example/p.html", loaded(web));
        // The view report is posted asynchronously, so the test waits for exactly one record.
        await(() -> server.pageViews.size() == 1);
        JSONObject view = server.pageViews.get(0);
        assertEquals(12, view.getIntValue("appId"));
        assertEquals(3, view.getIntValue("activityId"));
        assertEquals("13800138000", view.getString("mobileNo"));
    }

    @Test
    public void checkLoginWithNobodyLoggedInShowsTheLoginPage() {
        WebViewActivity web = open(page("http://web.example/p.html").putExtra("checkLogin", true));
        assertEquals(HttpUtil.getUrl(1007), loaded(web));
    }

    @Test
    public void leavingAnotherSitesPageAsksAndReportsTheAnswer() throws Exception {
        // HttpUtil.isOtherUrl counts this URL as another site, which triggers the leave dialog.
        // appId 12 is what the report must carry.
        Intent intent = page("http://partner.example/a").putExtra("needToShowLeaveMessage", true).putExtra("appId", 12);
        WebViewActivity web = open(intent);
        web.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's click handling and the finish run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
        await(() -> server.applyResults.size() == 1);
        assertEquals(12, server.applyResults.get(0).getIntValue("appId"));
        // The positive button reports APPLY_SUCCEEDED.
        assertEquals(WebViewActivity.APPLY_SUCCEEDED, server.applyResults.get(0).getIntValue("applyResult"));
    }

    @Test
    public void leavingTheAppsOwnPageJustCloses() {
        // A URL built by HttpUtil.getUrl is not another site, so back closes the page with no
        // dialog.
        WebViewActivity web = open(page(HttpUtil.getUrl(1005)));
        web.onBackPressed();
        assertTrue(web.isFinishing());
        assertEquals(null, ShadowAlertDialog.getLatestDialog());
    }
}
