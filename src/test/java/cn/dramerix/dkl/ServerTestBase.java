package cn.dramerix.dkl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import cn.dramerix.dkl.http.ImageLoaderManager;
import cn.dramerix.dkl.utils.SessionManager;
import cn.dramerix.sdk.manager.AccountManager;
import cn.dramerix.sdk.manager.InfoManager;
import cn.dramerix.stub.ApiServer;
import cn.dramerix.stub.Host;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * Each test gets a new application: the app's singletons start anew and the server stand-in runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected ApiServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        ReflectionHelpers.setStaticField(InfoManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SessionManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ImageLoaderManager.class, "mInstance", null);
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        app = RuntimeEnvironment.getApplication();
        server = ApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected static void await(BooleanSupplier done) throws InterruptedException {
        assertTrue("timed out", Host.loopUntil(done));
    }
}
