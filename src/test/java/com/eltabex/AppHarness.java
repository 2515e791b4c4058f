package com.eltabex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltabex.eventbus.BusProvider;
import com.eltabex.helper.ConnectionManager;
import com.eltabex.retrofit.RestClient;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.SignIn;
import stubserver.StubServer;

/**
 * What every job test shares: the backend stand-in on a free port, the app pointed at it through
 * the eltabex.server setting, the seeded agent signed in; and the app's singletons reset after
 * each test, since Robolectric keeps them between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected StubServer server;

    @Before
    public void startServerAndSignIn() throws Exception {
        server = StubServer.start(0);
        System.setProperty("eltabex.server", server.url());
        RestClient.clearRestClients();
        SignIn.signIn();
    }

    @After
    public void stopServer() throws Exception {
        ConnectionManager.INSTANCE.setForceStop(true);
        if (ConnectionManager.fayeClient != null) {
            ConnectionManager.fayeClient.disconnectServer();
            ConnectionManager.fayeClient = null;
        }
        ConnectionManager.INSTANCE.getMChannels().clear();
        ConnectionManager.INSTANCE.getMPendingChannels().clear();
        ConnectionManager.INSTANCE.setConnecting(false);
        BusProvider.getInstance().unregister(HippoApplication.getInstance());
        server.shutdown();
        System.clearProperty("eltabex.server");
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds, while network answers arrive; fails after 10 s. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The texts of the shown views under root, one per line. */
    protected static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
