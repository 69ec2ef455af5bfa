package cn.dramerix.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dramerix.dkl.R;
import cn.dramerix.dkl.activity.MainActivity;
import cn.dramerix.dkl.activity.SplashActivity;
import cn.dramerix.dkl.bottomnavigation.BottomNavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The start (mvn -q test -Dtest=Launch): runs the server stand-in with stubs/sample-data.json,
 * launches MainActivity under Robolectric as a device would, and prints what a person would see.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            server.load("stubs/sample-data.json");
            ActivityController<MainActivity> controller = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = controller.get();
            SplashActivity splash = Host.startNext(main, SplashActivity.class).get();
            View adContainer = splash.findViewById(R.id.ad_container);
            Host.loopUntil(() -> adContainer.getVisibility() == View.VISIBLE);

            printMain(main);
            System.out.println("== " + name(splash) + ", on top ==");
            System.out.println("  ad: " + image((ImageView) splash.findViewById(R.id.ad_image))
                    + ", link " + server.ad.getString("link"));
            TextView skip = splash.findViewById(R.id.ad_skip);
            while (!splash.isFinishing()) {
                System.out.println("  skip button: " + skip.getText());
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            }
            System.out.println("  (the splash closes)");

            Host.loopUntil(() -> main.getSupportFragmentManager().findFragmentByTag("activity") != null);
            Fragment popup = main.getSupportFragmentManager().findFragmentByTag("activity");
            if (popup != null) {
                Dialog dialog = ((DialogFragment) popup).getDialog();
                System.out.println("== Dialog: activity popup ==");
                System.out.println("  " + image((ImageView) dialog.findViewById(R.id.activity_prompt_img))
                        + ", button " + ((TextView) dialog.findViewById(R.id.activity_prompt_close)).getText()
                        + ", link " + server.activity.getString("link"));
            }
            Host.loopUntil(() -> Host.runStartedServices() > 0);
            if (Host.fireNextAlarm()) {
                System.out.println("  (" + server.appRecShowTime + " minutes later)");
                Host.runStartedServices();
            }
            NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                System.out.println("== Notification: " + shadowOf(n).getContentTitle() + " | " + shadowOf(n).getContentText() + " ==");
            }
            System.out.println("== Permissions asked: " + String.join(", ", shadowOf(main).getLastRequestedPermission().requestedPermissions) + " ==");
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("== Toast: " + ShadowToast.getTextOfLatestToast() + " ==");
            }
        } finally {
            server.stop();
        }
    }

    private static void printMain(MainActivity main) {
        System.out.println("== " + name(main) + " ==");
        BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
        ViewPager pager = main.findViewById(R.id.viewpager);
        StringBuilder tabs = new StringBuilder("  tabs:");
        for (int i = 0; i < bar.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) bar.getChildAt(i);
            ViewGroup column = (ViewGroup) tab.getChildAt(0);
            tabs.append(i == pager.getCurrentItem() ? "  [" : "   ").append(((TextView) column.getChildAt(1)).getText())
                    .append(i == pager.getCurrentItem() ? "]" : "").append(tab.getChildCount() > 1 ? " (red dot)" : "");
        }
        System.out.println(tabs);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            WebView web = page.getView().findViewById(R.id.web_view);
            System.out.println("  page: " + shadowOf(web).getLastLoadedUrl());
        }
    }

    private static String name(Activity activity) {
        return activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"";
    }

    private static String image(ImageView view) {
        BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
        return drawable == null ? "no image" : "image " + drawable.getBitmap().getWidth() + "x" + drawable.getBitmap().getHeight();
    }
}
