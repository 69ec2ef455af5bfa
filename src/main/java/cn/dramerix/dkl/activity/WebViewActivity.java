/*
 * Hosts one full-screen WebView for a URL passed in the intent, and may swap in the login page
 * when the caller asks for a login check. Back presses walk the WebView history first. When no
 * history is left, the activity either finishes or asks about the application and reports the
 * chosen answer through InfoManager. The RVW and appId extras are read again from the starting
 * intent when the report is made.
 */
package cn.dramerix.dkl.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dramerix.dkl.http.HttpUtil;
import cn.dramerix.dkl.utils.RVWModel;
import cn.dramerix.dkl.utils.StatusBarHelper;
import cn.dramerix.sdk.manager.AccountManager;

/**
 * Shows the page given as EXTRA_TEXT. With "RVW" it reports the view; with "checkLogin" and nobody
 * logged in it shows the login page instead. Leaving another site's page
 * ("needToShowLeaveMessage") asks whether the application went through and reports the answer.
 */
public class WebViewActivity extends BaseActivity {
    /**
     * These are the result codes sent as reportApplyResult's fourth argument; the dialog's two
     * buttons map to them.
     */
    public static final int APPLY_SUCCEEDED = 1;
    public static final int APPLY_FAILED = 0;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        StatusBarHelper.attach(this);

        Intent intent = getIntent();
        RVWModel rvwModel = (RVWModel) intent.getSerializableExtra("RVW");
        // A missing RVW extra skips the view report. The page still loads.
        if (rvwModel != null) {
            resourceManager.reportRvw(rvwModel);
        }
        String url = intent.getStringExtra(Intent.EXTRA_TEXT);
        // A missing checkLogin extra counts as false, so the given URL is kept even when nobody is
        // logged in.
        if (intent.getBooleanExtra("checkLogin", false) && !AccountManager.getInstance(this).isLoggedIn()) {
            url = HttpUtil.getUrl(HttpUtil.HttpRequestType.LOGIN_PAGE);
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Each back press steps one page back until canGoBack is false, so the leave question only
        // appears once the first loaded page is showing.
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (getIntent().getBooleanExtra("needToShowLeaveMessage", false)) {
            askApplyResult();
        } else {
            finish();
        }
    }

    private void askApplyResult() {
        // Dismissing the dialog without tapping a button reports nothing and leaves the activity
        // open.
        new AlertDialog.Builder(this)
                .setMessage("您的申请是否成功？")
                .setPositiveButton("成功", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportApplyResultAndFinish(APPLY_SUCCEEDED);
                    }
                })
                .setNegativeButton("未成功", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportApplyResultAndFinish(APPLY_FAILED);
                    }
                })
                .show();
    }

    private void reportApplyResultAndFinish(int result) {
        RVWModel rvwModel = (RVWModel) getIntent().getSerializableExtra("RVW");
        // Without the RVW extra the app type is sent as 0, and a missing appId extra is also sent
        // as 0.
        int appType = rvwModel == null ? 0 : rvwModel.getAppType();
        resourceManager.reportApplyResult(AccountManager.getInstance(this).getCustomerId(), appType,
                getIntent().getIntExtra("appId", 0), result, null);
        finish();
    }
}
