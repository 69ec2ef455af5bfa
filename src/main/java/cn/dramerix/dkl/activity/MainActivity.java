/*
 * Hosts the main screen: it starts the splash screen over itself, then shows four web-page
 * fragments in a ViewPager that is linked both ways to a bottom tab bar. Choosing a tab moves the
 * pager, and changing the page selects the matching tab, so either control can drive the other. A
 * network monitor callback reacts to request results, and on the APR type registers this activity
 * to receive a promotional image, which is shown as a dialog fragment. Links from the splash ad,
 * notifications and that dialog all go through openWebView, which passes a checkLogin flag on from
 * the current intent or from checkLoginPending.
 */
package cn.dramerix.dkl.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import cn.dramerix.dkl.R;
import cn.dramerix.dkl.adapter.FragmentListPagerAdapter;
import cn.dramerix.dkl.bottomnavigation.BadgeBuilder;
import cn.dramerix.dkl.bottomnavigation.BottomNavigationBar;
import cn.dramerix.dkl.bottomnavigation.NavigationItem;
import cn.dramerix.dkl.fragments.ActivityFragment;
import cn.dramerix.dkl.fragments.WebViewFragment;
import cn.dramerix.dkl.http.HttpUtil;
import cn.dramerix.sdk.manager.AccountManager;
import cn.dramerix.sdk.manager.InfoManager;
import cn.dramerix.dkl.model.ActivityBean;
import cn.dramerix.dkl.model.SplashBean;
import cn.dramerix.dkl.utils.DeviceInfo;
import cn.dramerix.dkl.utils.RVWModel;
import cn.dramerix.dkl.utils.SessionManager;
import cn.dramerix.dkl.utils.backpress.ExitGuard;

import com.umeng.socialize.UMShareAPI;

public class MainActivity extends BaseActivity implements View.OnClickListener,
        InfoManager.ActivityListener {
    private static final String TAG = MainActivity.class.getSimpleName();

    private BottomNavigationBar bottomNavigationBar;

    private ViewPager viewPager;
    private WebViewFragment homeFragment;
    private WebViewFragment loanFragment;
    private WebViewFragment strategyFragment;
    private WebViewFragment mineFragment;

    private BadgeBuilder badgeConfig;

    /**
     * Set by openActivityLink just before it calls openWebView, so that the opened page is asked
     * to check login; openWebView clears it after starting the activity.
     */
    private boolean checkLoginPending;

    /**
     * One index serves both the pager and the tab bar, so these must match the order in which
     * setupViewPager adds fragments and initBottomNavigation adds items.
     */
    private final int homeTabIndex = 0;
    private final int loanTabIndex = 1;
    private final int strategyTabIndex = 2;
    private final int mineTabIndex = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The splash starts before this layout is set, so it sits on top while this screen is
        // built underneath; FLAG_ACTIVITY_NO_HISTORY keeps it out of the back stack.
        openSplash();
        setContentView(R.layout.activity_main);
        // Built before initBottomNavigation runs, because that method attaches this badge to the
        // mine item.
        badgeConfig = new BadgeBuilder()
                .setColorResource(R.color.color_red_dot)
                .setSize(8)
                .setShape(BadgeBuilder.DEFAULT_SHAPE)
                .setMargins(0, 2, 4, 0)
                .build();
        bottomNavigationBar = findViewById(R.id.bottom_navigation_bar);
        bottomNavigationBar.setTabSelectedListener(tabSelectedListener);

        viewPager = findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // With four pages, a limit of 3 keeps every fragment alive, so switching tabs does not
        // reload a web page.
        viewPager.setOffscreenPageLimit(3);
        setupViewPager(viewPager);

        initNetworkMonitor();  //初始化网络监控
        SessionManager.getInstance(this).start();

        initBottomNavigation();

        // The permission request waits SPLASH_DURATION (3100 ms), so it comes after the splash
        // countdown would have run out instead of appearing under the splash.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestPermissionsIfNeeded(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }, SplashActivity.SPLASH_DURATION);
    }

    private void initBottomNavigation() {
        // Clearing first means a second call does not add a second set of four items.
        bottomNavigationBar.clearAll();
        bottomNavigationBar
                .addItem(new NavigationItem(R.drawable.ic_home_black, getString(R.string.title_home)).setInactiveIconResource(R.drawable.ic_home_black_inactive))
                .addItem(new NavigationItem(R.drawable.ic_loan_black, R.string.title_loan).setInactiveIconResource(R.drawable.ic_loan_black_inactive))
                .addItem(new NavigationItem(R.drawable.ic_strategy_black, R.string.title_strategy).setInactiveIconResource(R.drawable.ic_strategy_black_inactive))
                .addItem(new NavigationItem(R.drawable.ic_mine_black, R.string.title_me).setBadgeItem(badgeConfig).setInactiveIconResource(R.drawable.ic_mine_black_inactive))
                .setMode(1)
                .setFirstSelectedPosition(homeTabIndex)
                .initialise();
    }

    private void initNetworkMonitor() {
        // Stores the shared InfoManager in resourceManager, which the callback below,
        // openActivityLink and handleSplashClick use later.
        resourceManager = InfoManager.getInstance(this);
        resourceManager.addHBListener(networkCallback);

        resourceManager.requestActivity();
    }

    /**
     * Fragments are added in the order home, loan, strategy, mine, so adapter positions 0 to 3
     * match the tab index constants.
     */
    private void setupViewPager(ViewPager viewPager) {
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager());

        homeFragment = WebViewFragment.newInstance(getResources().getString(R.string.app_name), HttpUtil.getUrl(HttpUtil.HttpRequestType.HOME_PAGE));
        adapter.addFragment(homeFragment);

        loanFragment = WebViewFragment.newInstance(getResources().getString(R.string.title_loan), HttpUtil.getUrl(HttpUtil.HttpRequestType.LOAN_PAGE));
        adapter.addFragment(loanFragment);

        strategyFragment = WebViewFragment.newInstance(getResources().getString(R.string.title_strategy), HttpUtil.getUrl(HttpUtil.HttpRequestType.LOAN_HELP));
        adapter.addFragment(strategyFragment);

        mineFragment = WebViewFragment.newInstance(getResources().getString(R.string.title_me), HttpUtil.getUrl(HttpUtil.HttpRequestType.MINE));
        adapter.addFragment(mineFragment);

        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop() called");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent() called with: intent = [" + intent + "]");

        // For a notification, the detail page opens by appending appId to the DETAIL URL; for
        // example, appId 42 gives that URL followed by 42. An appId of 0 counts as none and opens
        // nothing, and the flag is removed only after a page has opened.
        if (intent.getBooleanExtra("oneAppNotification", false)) {
            Log.d(TAG, "onNewIntent() called");
            if (intent.getIntExtra("appId", 0) != 0) {
                openWebView(HttpUtil.getUrl(HttpUtil.HttpRequestType.DETAIL) + intent.getIntExtra("appId", 0), null);
                intent.removeExtra("oneAppNotification");
            }
        } else {
            // The stored intent is replaced first, because handleSplashClick and openWebView read
            // getIntent() for splashClicked and checkLogin.
            setIntent(intent);
            handleSplashClick();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown releases the share SDK, detaches the pager listener, stops the session, clears
        // the account manager instance and resets the info manager.
        UMShareAPI.get(this).release();
        viewPager.removeOnPageChangeListener(pageChangeListener);
        SessionManager.getInstance(this).stop();

        AccountManager.getInstance(this).clearInstance();
        InfoManager.getInstance(this).reset();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    public void setCurrentTab(int position) {
        if (bottomNavigationBar != null) {
            bottomNavigationBar.selectTab(position);
        }
    }

    /**
     * Time of the last back press that showed the exit toast; 0 means no press yet.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        // 双击后退退出应用 (start)
        if (!ExitGuard.handleBackPress(this)) {
            // Reached only when ExitGuard does not take the press. For example, presses at 10000
            // and 11500 ms are 1500 apart, so the second one finishes; a second press at 12500 ms
            // is 2500 apart, so it only shows the toast again and resets the time.
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime > 2000) {
                showToast("再按一次退出程序");
                lastBackPressTime = currentTime;
            } else {
                finish();
            }
        }
        // 双击后退退出应用 (end)
    }

    private BottomNavigationBar.OnTabSelectedListener tabSelectedListener = new BottomNavigationBar.OnTabSelectedListener() {
        @Override
        public void onTabSelected(int position) {
            // Tab selections are ignored once the activity is finishing.
            if (!isFinishing()) {
                // The pager moves only when it is on a different page, so a tab that
                // onPageSelected reselects does not move the pager again.
                int currentPosition = viewPager.getCurrentItem();
                switch (position) {
                    case homeTabIndex:
                        if (homeTabIndex != currentPosition) {
                            viewPager.setCurrentItem(homeTabIndex);
                        }
                        break;
                    case loanTabIndex:
                        if (loanTabIndex != currentPosition) {
                            viewPager.setCurrentItem(loanTabIndex);
                        }
                        break;
                    case strategyTabIndex:
                        if (strategyTabIndex != currentPosition) {
                            viewPager.setCurrentItem(strategyTabIndex);
                        }
                        break;
                    case mineTabIndex:
                        if (mineTabIndex != currentPosition) {
                            viewPager.setCurrentItem(mineTabIndex);
                        }
                        break;
                }
            }
        }

        @Override
        public void onTabUnselected(int position) {
        }

        @Override
        public void onTabReselected(int position) {
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Keeps the tab bar in step with swipes. On any page except the loan page, a hidden
            // bar is shown again; on the loan page, its hidden state is left as it is.
            bottomNavigationBar.selectTab(i);
            if (loanTabIndex != i && bottomNavigationBar.isHidden()) {
                bottomNavigationBar.show();
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Called once the promotional image has loaded, after the APR callback registered this
     * listener. The image and bean go to a dialog fragment tagged "activity". Any exception from
     * showing it, for example after the state has been saved, is logged instead of crashing.
     */
    @Override
    public void onActivityImageLoaded(Bitmap bitmap, ActivityBean bean) {
        try {
            ActivityFragment activityFragment = ActivityFragment.newInstance();
            activityFragment.setBitmap(bitmap);
            activityFragment.setActivityBean(bean);
            activityFragment.show(getSupportFragmentManager(), "activity");
        } catch (Exception e) {
            Log.e(TAG, "onActivityLoaded: e=", e);
        }
    }

    public void openActivityLink(ActivityBean bean) {
        // Offline, only a toast is shown. Online, a null bean or an empty link does nothing.
        // Otherwise checkLoginPending is set, and the link opens with an RVWModel that
        // resourceManager builds from the bean's app id and id, plus the fixed arguments 1, 0 and
        // 3.
        if (DeviceInfo.isNetworkAvailable(this)) {
            if (bean == null) {
                return;
            } else if (bean.getLink().isEmpty()) {
                return;
            }
            checkLoginPending = true;
            openWebView(bean.getLink(), resourceManager.buildRvwModel(bean.getAppId(), 1, 0, bean.getId(), 3));
        } else {
            showToast(getString(R.string.internet_lost));
        }
    }

    public void openWebView(String url, RVWModel rvwModel) {
        // The URL travels in EXTRA_TEXT, and needToShowLeaveMessage is set from
        // HttpUtil.isOtherUrl for the same URL.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, url);

        // for other_url
        intent.putExtra("needToShowLeaveMessage", HttpUtil.isOtherUrl(url));
        // Without a model, neither the appId extra nor the RVW extra is sent.
        if (rvwModel != null) {
            intent.putExtra("appId", rvwModel.getAppId());
            intent.putExtra("RVW", rvwModel);
        }
        //for checkLogin
        if (getIntent().getBooleanExtra("checkLogin", false) || checkLoginPending) {
            intent.putExtra("checkLogin", true);
            getIntent().removeExtra("checkLogin");
        }
        startActivity(intent);
        checkLoginPending = false;
    }

    private void handleSplashClick() {
        Intent intent = getIntent();
        // Opens the splash ad's link when a click in SplashActivity started this activity; the
        // bean is read back from the serializable extra.
        if (intent.getBooleanExtra("splashClicked", false)) {
            SplashBean clickedSplash = (SplashBean) intent.getSerializableExtra("splashBean");
            openWebView(clickedSplash.getLink(), resourceManager.buildRvwModel(clickedSplash.getAppId(), 1, 0, clickedSplash.getId(), 3));
        }
    }

    private void openSplash() {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    private InfoManager.HBCallback networkCallback = new InfoManager.HBCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onCallback(int type) {
            Log.d(TAG, "callback() called with: type = [" + type + "]");
            // Only APR is acted on. Other types are only logged.
            switch (type) {
                case HttpUtil.HttpRequestType.APR:
                    resourceManager.setActivityListener(MainActivity.this);
                    resourceManager.requestRecApps();
                    break;
            }
        }

        // Every failure, of any type, shows the disconnect toast.
        @Override
        public void onFailure(int type, int statusCode) {
            showToast(getString(R.string.internet_disconnect));
        }

        @Override
        public void onResponse(int type, int statusCode) {
            // Any status other than 200 shows the block toast, whatever type is.
            if (statusCode != 200) {
                showToast(getString(R.string.internet_block));
            }
        }
    };
}
