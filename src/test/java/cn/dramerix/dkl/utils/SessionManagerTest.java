/*
 * Tests of SessionManager. Once MainActivity launches, a session request (HB) repeats every
 * INTERVAL on the main looper until stop is called. A failed request shows the disconnect toast. A
 * reply code other than 200, passed to InfoManager.notifyResponse, shows the block toast.
 */
package cn.dramerix.dkl.utils;

import static org.junit.Assert.assertEquals;

import cn.dramerix.dkl.R;
import cn.dramerix.dkl.ServerTestBase;
import cn.dramerix.dkl.activity.MainActivity;
import cn.dramerix.sdk.manager.InfoManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class SessionManagerTest extends ServerTestBase {

    @Test
    public void sessionRequestsRepeatUntilStopped() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> server.count("HB") == 1);
        // The looper is idled to 100 ms short of INTERVAL, and the sleep lets any request that was
        // sent arrive; the count must still be 1.
        ShadowLooper.idleMainLooper(SessionManager.INTERVAL - 100, TimeUnit.MILLISECONDS);
        Thread.sleep(200);
        assertEquals(1, server.count("HB"));
        // The last 100 ms completes the interval, which sends the second request.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        await(() -> server.count("HB") == 2);

        SessionManager.getInstance(main).stop();
        // After stop, three full intervals must pass without another request.
        ShadowLooper.idleMainLooper(SessionManager.INTERVAL * 3, TimeUnit.MILLISECONDS);
        Thread.sleep(200);
        assertEquals(2, server.count("HB"));
        // Neither successful round showed a toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedSessionRequestShowsDisconnect() throws Exception {
        // With the server down, the very first session request fails.
        takeServerDown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String disconnect = main.getString(R.string.internet_disconnect);
        await(() -> disconnect.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aReplyOtherThan200ShowsBlock() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 202 is not 200, so the block toast must show at once.
        InfoManager.getInstance(main).notifyResponse(0, 202);
        assertEquals(main.getString(R.string.internet_block), ShadowToast.getTextOfLatestToast());
    }
}
