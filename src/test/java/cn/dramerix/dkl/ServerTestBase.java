/*
 * Gives each Robolectric test a fresh app state. Before each test it nulls the singletons' cached
 * static fields by reflection, destroys the global ImageLoader, and starts a new ApiServer. After
 * each test it waits for the shared HTTP client's thread pool to go idle, then stops the server
 * unless the test already did. Subclasses call takeServerDown and goOffline to create failures,
 * and await to wait on asynchronous results.
 */
package cn.dramerix.dkl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import cn.dramerix.dkl.http.HttpUtil;
import cn.dramerix.dkl.http.ImageLoaderManager;
import cn.dramerix.dkl.utils.SessionManager;
import cn.dramerix.sdk.manager.AccountManager;
import cn.dramerix.sdk.manager.InfoManager;
import cn.dramerix.stub.ApiServer;
import cn.dramerix.stub.Host;

import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Each test gets a new application: the app's singletons start anew and the server stand-in runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected ApiServer server;
    protected Application app;
    private boolean serverDown;

    @Before
    public void startServer() throws Exception {
        // These names must match each class's private static field; once a field is null, the next
        // getInstance builds a new object for the current application.
        ReflectionHelpers.setStaticField(InfoManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SessionManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ImageLoaderManager.class, "mInstance", null);
        if (ImageLoader.getInstance().isInited()) {
            // ImageLoader is a library-wide singleton, so its configuration would carry over into
            // the next test unless destroyed.
            ImageLoader.getInstance().destroy();
        }
        app = RuntimeEnvironment.getApplication();
        server = ApiServer.start();
    }

    /** Lets the requests still running end first, so that none reaches the next test's server. */
    @After
    public void stopServer() throws InterruptedException {
        AsyncHttpClient client = ReflectionHelpers.getStaticField(HttpUtil.class, "client");
        ThreadPoolExecutor requests = (ThreadPoolExecutor) client.getThreadPool();
        // Polls every 20 ms for at most 500 rounds, about 10 seconds, then goes on even if
        // requests are still running.
        for (int i = 0; i < 500 && requests.getActiveCount() > 0; i++) {
            Thread.sleep(20);
        }
        // A server already stopped by takeServerDown is not stopped a second time.
        if (!serverDown) {
            server.stop();
        }
    }

    /** The server stops for the rest of the test, as when it can't be reached. */
    protected void takeServerDown() {
        server.stop();
        serverDown = true;
    }

    protected void goOffline() {
        // With a null active network, DeviceInfo's network checks return false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected void await(BooleanSupplier done) throws InterruptedException {
        // When loopUntil returns false, the failure message lists the commands the server
        // received.
        assertTrue("timed out; the server had " + server.commands, Host.loopUntil(done));
    }
}
