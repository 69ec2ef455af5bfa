/*
 * Robolectric tests of the main screen. A launch starts the splash screen and builds a four-tab
 * bottom bar bound to a ViewPager, and each pager page loads its URL from HttpUtil. Runtime
 * permissions are requested only once the splash duration has run on the main looper. Tab taps and
 * page swipes must keep the bar and the pager in step. A back press needs a second press before
 * the activity finishes, unless a fragment handles exit. Each test builds a fresh activity through
 * launch, and the app and server come from ServerTestBase.
 */
package cn.dramerix.dkl.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dramerix.dkl.R;
import cn.dramerix.dkl.ServerTestBase;
import cn.dramerix.dkl.bottomnavigation.BottomNavigationBar;
import cn.dramerix.dkl.fragments.BaseFragmentTest;
import cn.dramerix.dkl.http.HttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class MainActivityTest extends ServerTestBase {

    private MainActivity launch() {
        // setup() runs the whole start-up sequence, so the views exist and the splash intent is
        // already queued when the activity is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static ViewGroup column(BottomNavigationBar bar, int tab) {
        // Each bar child wraps one column; in that column child 0 is the icon and child 1 is the
        // title, and assertTab and the title loop both rely on this layout.
        return (ViewGroup) ((ViewGroup) bar.getChildAt(tab)).getChildAt(0);
    }

    /**
     * A tab's state is checked twice: through the resource its icon drawable was created from, and
     * through its title's current text colour. A tab counts as active only when both match.
     */
    private static void assertTab(BottomNavigationBar bar, int tab, int icon, int color) {
        assertEquals(icon, shadowOf(((ImageView) column(bar, tab).getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(color, ((TextView) column(bar, tab).getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void launchOpensSplashBuildsTheTabsAndAsksForPermissionsAfterTheSplash() {
        MainActivity main = launch();

        // The main activity starts the splash itself. getNextStartedActivity also removes that
        // intent from the queue.
        Intent splash = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
        String[] titles = new String[4];
        for (int i = 0; i < 4; i++) {
            titles[i] = ((TextView) column(bar, i).getChildAt(1)).getText().toString();
            // Only the fourth tab (index 3) holds a second child in its wrapper; the other three
            // hold just the column.
            assertEquals(i == 3 ? 2 : 1, ((ViewGroup) bar.getChildAt(i)).getChildCount());
        }
        assertArrayEquals(new String[]{"首页", "贷款", "攻略", "我的"}, titles);
        ViewPager pager = main.findViewById(R.id.viewpager);
        // These are the page codes for HttpUtil.getUrl, one per tab in tab order. Each page's
        // WebView must have loaded exactly that URL.
        int[] pages = {1004, 1005, 1008, 1009};
        for (int i = 0; i < 4; i++) {
            Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            WebView web = page.getView().findViewById(R.id.web_view);
            assertEquals(HttpUtil.getUrl(pages[i]), shadowOf(web).getLastLoadedUrl());
        }

        // Idling to 100 ms short of SPLASH_DURATION must leave no permission request, and the next
        // 100 ms must produce one. This ties the request to the end of the splash, not to the
        // launch.
        ShadowLooper.idleMainLooper(SplashActivity.SPLASH_DURATION - 100, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(main).getLastRequestedPermission());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // When neither permission is granted, both are requested together in this order.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void grantedPermissionsAreNotAskedAgain() {
        // READ_PHONE_STATE is pre-granted, so only the storage permission is left in the request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = launch();
        ShadowLooper.idleMainLooper(SplashActivity.SPLASH_DURATION, TimeUnit.MILLISECONDS);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void tappingATabShowsItsPageAndSwipingSelectsItsTab() {
        MainActivity main = launch();
        BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertTab(bar, 0, R.drawable.ic_home_black, BottomNavigationBar.ACTIVE_COLOR);

        // A click on a bar child must move the pager. Later, setCurrentItem must move the
        // highlight the other way, and each tab that loses the highlight switches to its _inactive
        // icon and INACTIVE_COLOR.
        bar.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTab(bar, 2, R.drawable.ic_strategy_black, BottomNavigationBar.ACTIVE_COLOR);
        assertTab(bar, 0, R.drawable.ic_home_black_inactive, BottomNavigationBar.INACTIVE_COLOR);

        pager.setCurrentItem(3);
        assertTab(bar, 3, R.drawable.ic_mine_black, BottomNavigationBar.ACTIVE_COLOR);
        assertTab(bar, 2, R.drawable.ic_strategy_black_inactive, BottomNavigationBar.INACTIVE_COLOR);
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = launch();
        // The first press only shows the toast and leaves the activity running. The second press
        // comes at once, inside the two-second window, so the activity finishes.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aFragmentThatHandlesExitTakesTheBackPress() {
        MainActivity main = launch();
        // This adds Child, whose handleExit always returns true. Both back presses are then
        // absorbed, so neither the exit toast nor finishing happens.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BaseFragmentTest.Child()).commitNow();
        main.onBackPressed();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertNull(ShadowToast.getLatestToast());
    }
}
