/*
 * Shows a splash ad screen for SPLASH_DURATION (3100 ms) on top of MainActivity, with a skip
 * countdown that starts on each resume. It reports device info to resourceManager, passing itself
 * as the listener. When online and not yet marked activated in shared preferences, it asks
 * AccountManager to activate the app. A loaded ad is shown; tapping it while online starts
 * MainActivity with the ad bean and checkLogin. A tap, skip or onSplashFinished then closes this
 * screen with a fade.
 */
package cn.dramerix.dkl.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dramerix.dkl.R;
import cn.dramerix.sdk.manager.AccountManager;
import cn.dramerix.sdk.manager.SplashListener;
import cn.dramerix.dkl.model.SplashBean;
import cn.dramerix.dkl.utils.DeviceInfo;
import cn.dramerix.dkl.utils.LogUtils;
import cn.dramerix.dkl.utils.SharedPrefsHelper;
import cn.dramerix.dkl.widget.SkipCountDownTimer;

public class SplashActivity extends BaseActivity implements View.OnClickListener, SplashListener, SkipCountDownTimer.CountDownListener {
    /**
     * This is 3 seconds plus 100 ms, or 3100 ms; MainActivity waits the same time before
     * requesting permissions.
     */
    public static final int SPLASH_DURATION = 1000 * 3 + 100;

    private RelativeLayout adContainer;
    private ImageView adImage;
    private TextView skipButton;
    public SkipCountDownTimer skipTimer;

    private SplashBean adBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initViews();
        registerAdListener();
        checkActivation();
    }

    private void registerAdListener() {
        resourceManager.reportDeviceInfo(this);
    }

    private void initViews() {
        adContainer = findViewById(R.id.ad_container);
        adImage = findViewById(R.id.ad_image);
        adImage.setOnClickListener(this);

        skipButton = findViewById(R.id.ad_skip);
        skipButton.setOnClickListener(this);

        // Counts down from SPLASH_DURATION in 1000 ms steps and is given the skip button.
        skipTimer = new SkipCountDownTimer(this, SPLASH_DURATION, 1000, skipButton);
        skipTimer.setCountDownListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started in onResume, so the countdown begins once the screen is visible.
        skipTimer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Left empty so that back cannot close the splash; it closes only through skip, the ad or
     * onSplashFinished.
     */
    @Override
    public void onBackPressed() {
    }

    private void finishWithFade() {
        finish();
        // Has to follow finish() so that the exit animation is replaced by a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ad_image:
                if (DeviceInfo.isNetworkAvailable(this)) {
                    // A tap before any ad has loaded does nothing. MainActivity's
                    // handleSplashClick reads splashClicked and splashBean, and its openWebView
                    // passes checkLogin on.
                    if (adBean != null) {
                        skipTimer.cancel();
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("splashClicked", true);
                        intent.putExtra("splashBean", adBean);
                        intent.putExtra("checkLogin", true);
                        startActivity(intent);

                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                } else {
                    showToast(getString(R.string.internet_lost));
                }
                break;

            case R.id.ad_skip:
                skipTimer.cancel();
                finishWithFade();
                break;
        }
    }

    @Override
    public void onSplashFinished() {
        finishWithFade();
    }

    @Override
    public void onSplashLoaded(Bitmap image, SplashBean splashBean) {
        // The bean is kept so that a later tap can forward it; until then adBean stays null and
        // taps are ignored.
        adBean = splashBean;
        adImage.setImageBitmap(image);

        adContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 内部判断设备是否激活, 有网络的情况下激活
     */
    private void checkActivation() {
        // Offline, activation is skipped for this launch and checked again on the next one.
        if (DeviceInfo.isNetworkAvailable(getApplicationContext())) {
            if (!isActivated()) {
                AccountManager.getInstance(this).activateApp();
            }
        }
    }

    /**
     * 根据SP文件的判断App是否已经激活
     */
    private boolean isActivated() {
        LogUtils.logMessage("isAppActivated---是否激活 = " + SharedPrefsHelper.getValue(this, "app_activated_status", false));
        // Defaults to false when the key is absent, so a fresh install counts as not activated.
        return (boolean) SharedPrefsHelper.getValue(this, "app_activated_status", false);
    }
}
