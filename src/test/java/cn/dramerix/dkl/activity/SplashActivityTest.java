/*
 * Tests of the splash screen. A skip label counts down once a second from 3, and the screen
 * finishes when SPLASH_DURATION has elapsed; back is ignored, while tapping skip closes the screen
 * at once. An ad served by the test server is shown, and tapping it finishes the splash. Once the
 * splash result is handed back to MainActivity, main opens WebViewActivity with the ad link and
 * its tracking extras. Offline the tap only shows a toast. Device activation is sent once per
 * device and never when offline.
 */
package cn.dramerix.dkl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dramerix.dkl.R;
import cn.dramerix.dkl.ServerTestBase;
import cn.dramerix.dkl.utils.DeviceInfo;
import cn.dramerix.dkl.utils.RVWModel;
import cn.dramerix.dkl.utils.SharedPrefsHelper;
import cn.dramerix.stub.Host;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class SplashActivityTest extends ServerTestBase {

    private SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void skipCountsDownAndTheEndClosesTheSplash() {
        SplashActivity splash = splash();
        TextView skip = splash.findViewById(R.id.ad_skip);
        // The label starts at 3 and drops by one for each second idled on the main looper.
        assertEquals("跳过 3", skip.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("跳过 2", skip.getText().toString());
        assertFalse(splash.isFinishing());
        // Together with the earlier 1000 ms, the looper has now idled exactly SPLASH_DURATION,
        // which is where the splash must finish.
        ShadowLooper.idleMainLooper(SplashActivity.SPLASH_DURATION - 1000, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backIsSwallowedAndSkipCloses() {
        SplashActivity splash = splash();
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        splash.findViewById(R.id.ad_skip).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theServersAdShowsAndATapOpensItsLinkFromMainActivity() throws Exception {
        // id 7 and appId 12 must come back as the activityId and appId of the RVWModel that main
        // passes on.
        server.ad = JSON.parseObject("{\"id\": 7, \"appId\": 12, \"image\": \"/ad.png\", \"link\": \"http://partner.example/a\"}");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The splash is started from main and not on its own, because main opens the link after
        // the splash result is delivered, as the later checks on main's started activity show.
        SplashActivity splash = Host.startNext(main.get(), SplashActivity.class).get();
        // The ad loads asynchronously, so the test polls until the ad container becomes visible.
        await(() -> splash.findViewById(R.id.ad_container).getVisibility() == View.VISIBLE);
        ImageView image = splash.findViewById(R.id.ad_image);
        assertEquals(60, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        image.performClick();
        assertTrue(splash.isFinishing());
        // The splash only finishes here. The WebViewActivity intent appears on main only after the
        // result has been handed back.
        Host.deliverNext(splash, main);

        Intent web = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://partner.example/a", web.getStringExtra(Intent.EXTRA_TEXT));
        // Both flags must be true. false is passed as the default, so an extra that is missing
        // fails the check.
        assertTrue(web.getBooleanExtra("checkLogin", false));
        assertTrue(web.getBooleanExtra("needToShowLeaveMessage", false));
        RVWModel rvw = (RVWModel) web.getSerializableExtra("RVW");
        assertEquals(12, rvw.getAppId());
        assertEquals(7, rvw.getActivityId());
        assertEquals(12, web.getIntExtra("appId", 0));
    }

    @Test
    public void anAdTapOfflineOnlyToasts() throws Exception {
        // This ad has no appId; only the offline path is exercised.
        server.ad = JSON.parseObject("{\"id\": 7, \"image\": \"/ad.png\", \"link\": \"http://partner.example/a\"}");
        SplashActivity splash = splash();
        await(() -> splash.findViewById(R.id.ad_container).getVisibility() == View.VISIBLE);
        // The test goes offline only after the ad is visible. The image load therefore succeeds,
        // but the tap finds no network.
        goOffline();
        splash.findViewById(R.id.ad_image).performClick();
        assertEquals(splash.getString(R.string.internet_lost), ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void anOnlineLaunchActivatesOnce() throws Exception {
        splash();
        // The activation flag in shared preferences flips only after the activation round trip
        // completes.
        await(() -> (Boolean) SharedPrefsHelper.getValue(app, "app_activated_status", false));
        // The server must have recorded this device's UUID as activated.
        assertTrue(server.activatedDevices.contains(DeviceInfo.getDeviceUuid()));

        splash();
        // The second launch is given time: the test waits until both launches' CS requests have
        // arrived, then sleeps and idles so that any late activation request would be counted.
        // Only the first launch may have sent AAC.
        await(() -> server.count("CS") == 2);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.count("AAC"));
    }

    @Test
    public void anOfflineLaunchSendsNothing() {
        goOffline();
        splash();
        // Idling runs every posted task, so any request a launch would make has been attempted
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.commands.isEmpty());
        assertFalse((Boolean) SharedPrefsHelper.getValue(app, "app_activated_status", false));
    }
}
