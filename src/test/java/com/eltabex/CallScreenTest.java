/*
 * Tests the one-to-one call screen over Faye. The agent's connection is opened and chat channel 42
 * subscribed, and then the server publishes call messages on that channel. incomingCall takes the
 * activity the app starts for a START_CALL and registers a real VideoCallService binder for it
 * through the shadow application, so the screen built from that intent can bind its service. Each
 * test then checks what the app publishes back on the channel and whether the screen finishes.
 */
package com.eltabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.eltabex.helper.ConnectionManager;
import com.eltabex.hippocall.FuguCallActivity;
import com.eltabex.hippocall.VideoCallService;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The one-to-one call screen, opened by a START_CALL on a chat channel the agent has open. */
public class CallScreenTest extends CallHarness {
    private final Application app = HippoApplication.getInstance();

    private void openChannel() throws InterruptedException {
        connect();
        // Waiting for exactly one server-side subscriber makes sure later publishes on /42 reach
        // the app.
        ConnectionManager.INSTANCE.subScribeChannel("/42");
        waitFor(() -> server.faye().subscriberCount("/42") == 1);
    }

    /** Vikram's START_CALL: the screen the app starts, its call service bound as the system would. */
    private Intent incomingCall() throws InterruptedException {
        // User 5 calls from a phone device; call() adds the shared invite link and muid call-42.
        server.faye().publish("/42", call("START_CALL", 5, "vikram-phone"));
        // Peeking waits without taking the intent off the queue; the next line then removes it, so
        // a later call sees only newer starts.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent screen = shadowOf(app).getNextStartedActivity();
        VideoCallService service = Robolectric.buildService(VideoCallService.class).create().get();
        // Robolectric does not bind services by itself; registering this binder for the service's
        // component makes the screen's bind receive it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoCallService.class), service.onBind(screen));
        return screen;
    }

    private void waitClosed(FuguCallActivity screen) throws InterruptedException {
        waitFor(() -> {
            // Each pass advances the main looper's clock by one second, so a delayed finish runs
            // within the 10 s limit of waitFor.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return screen.isFinishing();
        });
        // Closing also stops the call service, which shows up as the next stopped service.
        assertEquals(VideoCallService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void videoOfferIsSentOnceFayeConnects() throws Exception {
        openChannel();
        Intent call = incomingCall();
        ConnectionManager.INSTANCE.onClose(); // closed meanwhile, as the app closes it when idle
        // Both conditions must hold, so the offer below can only go out over a connection the
        // screen opens anew.
        waitFor(() -> ConnectionManager.fayeClient == null && server.faye().clientCount() == 0);

        FuguCallActivity screen = open(FuguCallActivity.class, call);
        // published waits until the offer appears, which shows the screen's Faye connection was
        // restored.
        JsonObject offer = published("/42", "VIDEO_OFFER");
        assertEquals(INVITE, offer.get("invite_link").getAsString());
        assertEquals("VIDEO", offer.get("call_type").getAsString());
        assertEquals("Vikram Shah", ((TextView) screen.findViewById(R.id.tvCallerName)).getText().toString());
    }

    @Test
    public void busyRejectAndHangUpOfTheOtherSideCloseTheScreen() throws Exception {
        openChannel();
        for (String type : new String[] {"USER_BUSY", "CALL_REJECTED", "CALL_HUNGUP"}) {
            FuguCallActivity screen = open(FuguCallActivity.class, incomingCall());
            // Each type arrives first from user 4, the agent id, on another device, and then from
            // the caller.
            server.faye().publish("/42", call(type, 4, "asha-tablet"));
            server.faye().publish("/42", call(type, 5, "vikram-phone"));
            waitClosed(screen);
            if (type.equals("USER_BUSY")) {
                // Only a busy reply shows a status text worth checking before the screen is gone.
                assertEquals("User busy", ((TextView) screen.findViewById(R.id.tvCallStatus)).getText().toString());
            }
        }
        // None of the three closings made the app publish a hang-up of its own.
        assertFalse(find("/42", "CALL_HUNGUP").isPresent());
    }

    @Test
    public void hangUpTellsTheOtherSideAndClosesTheScreen() throws Exception {
        openChannel();
        FuguCallActivity screen = open(FuguCallActivity.class, incomingCall());
        // The hang-up is pressed only after the offer is out.
        published("/42", "VIDEO_OFFER");
        screen.findViewById(R.id.btnCallHangup).performClick();
        JsonObject hangUp = published("/42", "CALL_HUNGUP");
        // The hang-up carries the agent's user id 4 and the call's muid from the START_CALL.
        assertEquals(4, hangUp.get("user_id").getAsInt());
        assertEquals("call-42", hangUp.get("muid").getAsString());
        assertTrue(screen.isFinishing());
    }
}
