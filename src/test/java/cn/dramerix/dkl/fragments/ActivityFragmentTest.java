/*
 * Tests of the promotional popup. On launch, MainActivity fetches an activity from the test server
 * and shows it as an ActivityFragment dialog tagged "activity", and it records each showing in the
 * saved activity record. Tapping the image opens the activity link in WebViewActivity, or only
 * shows a toast when offline; the close button dismisses the dialog. The showing rules are checked
 * through launchWithSaved, which seeds the saved record before launch and reads back which showing
 * the popup stored.
 */
package cn.dramerix.dkl.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import cn.dramerix.dkl.R;
import cn.dramerix.dkl.ServerTestBase;
import cn.dramerix.dkl.activity.MainActivity;
import cn.dramerix.dkl.activity.WebViewActivity;
import cn.dramerix.dkl.model.ActivityBean;
import cn.dramerix.dkl.utils.RVWModel;
import cn.dramerix.dkl.utils.SharedPrefsHelper;
import cn.dramerix.sdk.manager.InfoManager;

import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


public class ActivityFragmentTest extends ServerTestBase {
    /**
     * showTimes is 2, and the rule tests show intervalTime 60 acting as minutes: a showing 59
     * minutes ago is refused, and one an hour ago is not.
     */
    private static final String ACTIVITY = "{\"id\": 3, \"appId\": 12, \"image\": \"/act.png\","
            + " \"link\": \"http://web.example/act.html\", \"showTimes\": 2, \"intervalTime\": 60, \"appType\": 1}";

    @Before
    public void setActivity() {
        server.activity = JSON.parseObject(ACTIVITY);
    }

    private MainActivity launchUntilPopup() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The popup appears only after the server reply, so the test polls for the tagged
        // fragment.
        await(() -> popup(main) != null);
        // This drains the splash intent from launch, so later calls to getNextStartedActivity see
        // only what the popup starts.
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    private static ActivityFragment popup(MainActivity main) {
        return (ActivityFragment) main.getSupportFragmentManager().findFragmentByTag("activity");
    }

    @Test
    public void theActivityShowsIsRecordedAndItsImageOpensTheLink() throws Exception {
        MainActivity main = launchUntilPopup();
        Dialog dialog = popup(main).getDialog();
        assertTrue(dialog.isShowing());
        ActivityBean saved = InfoManager.getInstance(main).getSavedActivity();
        assertEquals(3, saved.getId());
        // The first showing is stored as 1.
        assertEquals(1, saved.getDisplayedTimes());

        dialog.findViewById(R.id.activity_prompt_img).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://web.example/act.html", web.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(web.getBooleanExtra("checkLogin", false));
        assertEquals(3, ((RVWModel) web.getSerializableExtra("RVW")).getActivityId());

        dialog.findViewById(R.id.activity_prompt_close).performClick();
        // The dismiss is posted, so the looper must idle before the dialog reports not showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void offlineTheImageOnlyToasts() throws Exception {
        MainActivity main = launchUntilPopup();
        goOffline();
        popup(main).getDialog().findViewById(R.id.activity_prompt_img).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.internet_lost), ShadowToast.getTextOfLatestToast());
    }

    /** Launches with this record saved and tells which showing the popup would record, 0 for none. */
    private int launchWithSaved(String saved) throws InterruptedException {
        SharedPrefsHelper.putValue(app, "activities", saved);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test waits for the NRAD request, then sleeps and idles so the popup decision has
        // been made before it looks for the fragment.
        await(() -> server.count("NRAD") == 1);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // 0 means no popup was added. Otherwise the result is the count after this showing.
        return popup(main) == null ? 0 : InfoManager.getInstance(main).getSavedActivity().getDisplayedTimes();
    }

    @Test
    public void showRulesCarryTheCountOverOnceTheIntervalHasPassed() throws Exception {
        long hourAgo = System.currentTimeMillis() - 3600000;
        // The record shows 1 of 2 showings, made an hour ago, which is past the interval. The
        // popup therefore shows and stores 2.
        assertEquals(2, launchWithSaved("{\"id\": 3, \"displayedTimes\": 1, \"lastDisplayTime\": " + hourAgo + "}"));
    }

    @Test
    public void showRulesRefuseTheSameActivityShownShowTimesAlready() throws Exception {
        // displayedTimes already equals showTimes (2), so the popup is refused even though
        // lastDisplayTime is 0.
        assertEquals(0, launchWithSaved("{\"id\": 3, \"displayedTimes\": 2, \"lastDisplayTime\": 0}"));
    }

    @Test
    public void showRulesRefuseTheSameActivityWithinItsInterval() throws Exception {
        long recent = System.currentTimeMillis() - 59 * 60000;
        // The count would allow another showing, but 59 minutes is inside the 60 interval, so the
        // popup is refused.
        assertEquals(0, launchWithSaved("{\"id\": 3, \"displayedTimes\": 1, \"lastDisplayTime\": " + recent + "}"));
    }

    @Test
    public void showRulesShowAnotherActivityWhateverWasSaved() throws Exception {
        // The saved record has a different id (4), so its count and time are ignored and counting
        // restarts at 1.
        assertEquals(1, launchWithSaved("{\"id\": 4, \"displayedTimes\": 9, \"lastDisplayTime\": " + System.currentTimeMillis() + "}"));
    }
}
