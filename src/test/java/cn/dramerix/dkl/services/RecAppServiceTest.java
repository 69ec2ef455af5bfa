/*
 * Tests of the app recommendation notifications. Requesting recommended apps stores the server's
 * list and starts RecAppService, which sets an alarm appRecShowTime minutes ahead. Each alarm
 * fires a round that posts a notification for the next app in the list, wrapping to the start.
 * Tapping a notification, once the intent reaches MainActivity, opens the app's detail page.
 * Without apps, the service stops itself and sets no alarm.
 */
package cn.dramerix.dkl.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import cn.dramerix.dkl.ServerTestBase;
import cn.dramerix.dkl.activity.MainActivity;
import cn.dramerix.dkl.activity.WebViewActivity;
import cn.dramerix.dkl.http.HttpUtil;
import cn.dramerix.sdk.manager.InfoManager;
import cn.dramerix.stub.Host;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

public class RecAppServiceTest extends ServerTestBase {

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    private void requestApps() throws InterruptedException {
        // Two apps are served with appRecShowTime 5. The tests expect notification ids 10012 and
        // 10015 from these appIds.
        server.apps = JSON.parseArray("[{\"appId\": 12, \"title\": \"A\", \"subtitle\": \"a\"},"
                + " {\"appId\": 15, \"title\": \"B\", \"subtitle\": \"b\"}]");
        server.appRecShowTime = 5;
        InfoManager.getInstance(app).requestRecApps();
        // The request finishes asynchronously, so the test waits until Host has run at least one
        // started service.
        await(() -> Host.runStartedServices() > 0);
    }

    private String notifiedTitle(int id) {
        // The result is formatted as "title|text", for example "A|a" for the first app.
        Notification notification = shadowOf(notifications()).getNotification(id);
        return shadowOf(notification).getContentTitle() + "|" + shadowOf(notification).getContentText();
    }

    @Test
    public void eachAlarmRunsARoundThatPostsTheNextApp() throws Exception {
        requestApps();
        // The first round only schedules the alarm; no notification is posted yet.
        assertEquals(0, shadowOf(notifications()).size());
        long trigger = shadowOf(alarms()).peekNextScheduledAlarm().getTriggerAtMs();
        // 5 minutes is 5 × 60 × 1000 = 300000 ms after the current elapsed realtime.
        assertEquals(SystemClock.elapsedRealtime() + 5 * 60 * 1000, trigger);

        assertTrue(Host.fireNextAlarm());
        // Each alarm must start exactly one service run.
        assertEquals(1, Host.runStartedServices());
        // The notification id is 10000 plus appId, so 10012 for app 12.
        assertEquals("A|a", notifiedTitle(10012));

        Host.fireNextAlarm();
        Host.runStartedServices();
        assertEquals("B|b", notifiedTitle(10015));

        // All notifications are cleared first, so the size check below counts only what the third
        // round posts.
        notifications().cancelAll();
        Host.fireNextAlarm();
        Host.runStartedServices();
        // After B the list wraps back to A, and only that one notification is posted.
        assertEquals("A|a", notifiedTitle(10012));
        assertEquals(1, shadowOf(notifications()).size());
    }

    @Test
    public void tappingANotificationOpensTheAppsDetailPage() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        requestApps();
        Host.fireNextAlarm();
        Host.runStartedServices();
        // This drains the splash intent, so the next intent checked is the one the tap causes.
        shadowOf(main.get()).getNextStartedActivity();

        Intent tap = shadowOf(shadowOf(notifications()).getNotification(10012).contentIntent).getSavedIntent();
        // The notification's saved intent is delivered as a new intent to the running main
        // activity.
        main.newIntent(tap);
        Intent web = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The detail URL is the page-1006 prefix with the appId appended.
        assertEquals(HttpUtil.getUrl(1006) + 12, web.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutAppsTheServiceStopsAndSetsNoAlarm() {
        // The service is started directly, without a prior request, so it has no apps to show.
        ServiceController<RecAppService> service = Robolectric.buildService(RecAppService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(shadowOf(alarms()).peekNextScheduledAlarm());
    }
}
