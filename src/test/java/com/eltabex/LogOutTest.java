/*
 * Logs out from the menu page and checks what is cleared and what survives. The Faye connection to
 * the stub server closes, and the saved user and the stored device token are cleared. The
 * in-memory device token and the earlier log entries stay.
 */
package com.eltabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.eltabex.database.CommonData;
import com.eltabex.utils.filelogger.Logger;

import io.paperdb.Paper;

import org.junit.Test;

/** Logging out from the menu page. */
public class LogOutTest extends AppHarness {

    @Test
    public void logOutClosesTheConnectionAndClearsTheUserButKeepsTheDeviceTokenAndTheLog() throws Exception {
        Paper.book(CommonData.name).write("device_token", "fcm-token-7");
        Logger.INSTANCE.apiFailed("/api/earlier", "kept");
        Activity activity = launchHome().requireActivity();
        // Waits for the home page's subscription so the later drop to zero clients shows that
        // logging out closed it.
        waitFor(() -> server.faye().subscriberCount("/en-4f2a9c") == 1);

        activity.findViewById(R.id.btnLogout).performClick();
        waitFor(() -> server.faye().clientCount() == 0);
        HippoApplication app = HippoApplication.getInstance();
        assertNull(app.getUserData());
        // The stored token is gone, while the in-memory field still holds it.
        assertNull(Paper.book(CommonData.name).read("device_token"));
        assertEquals("fcm-token-7", app.deviceTokan);
        assertTrue(logged("/api/earlier", "kept"));
        assertTrue(activity.isFinishing());
    }
}
