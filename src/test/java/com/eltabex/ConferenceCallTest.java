/*
 * Plays the conference-call signalling on the agent channel of the stub server and checks the
 * service, notifications, call screen and replies the app produces. ring connects and publishes an
 * offer. It then builds OngoingCallService from the intent the app started and returns that
 * service's foreground notification. ringingScreen opens the call activity from that
 * notification's full-screen intent. The service field keeps the controller from ring, so a later
 * start command reaches the same instance. Replies the app sends are read back through published
 * and find on the /42 channel.
 */
package com.eltabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;

import com.eltabex.confcall.OngoingCallService;
import com.eltabex.hippocall.MainCallingActivity;
import com.eltabex.utils.UniqueIMEIID;
import com.google.gson.JsonObject;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** The conference call, its signalling played on the agent's Faye channel. */
public class ConferenceCallTest extends CallHarness {
    /**
     * Taken from the app singleton, so the shadow records the services and broadcasts started on
     * the same Application the code under test uses.
     */
    private final Application app = HippoApplication.getInstance();
    /**
     * Set by ring and null before it. The answered-call test uses it to deliver the service's
     * second start command.
     */
    private ServiceController<OngoingCallService> service;

    /** Vikram's offer arrives; the call service it starts runs and shows its notification. */
    private Notification ring() throws InterruptedException {
        // Connects first, so the offer published next reaches the app's subscription.
        connect();
        server.faye().publish(AGENT_CHANNEL, call("OFFER_CONFERENCE", 5, "vikram-phone"));
        // The offer is handled off the test thread, so this polls until the app has asked to start
        // a service.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        // Builds the service from the exact intent the app started, then runs onCreate and
        // onStartCommand with start id 1, as the system would. getNextStartedService also consumes
        // that intent, so later peeks see only new starts.
        service = Robolectric.buildService(OngoingCallService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        return shadowOf(service.get()).getLastForegroundNotification();
    }

    private MainCallingActivity ringingScreen() throws InterruptedException {
        // The full-screen intent wraps the activity intent. Its saved intent is the one the
        // ringing screen is opened with.
        return open(MainCallingActivity.class, shadowOf(ring().fullScreenIntent).getSavedIntent());
    }

    /** The messages leave the ringing call ringing (no new ringing either); ending ends it. */
    private void onlyEndsWith(MainCallingActivity screen, JsonObject ending, JsonObject... messages) throws InterruptedException {
        for (JsonObject message : messages) {
            server.faye().publish(AGENT_CHANNEL, message);
        }
        // A start for the ringing call is published after the other messages on the same channel.
        // The READY_TO_CONNECT reply it draws shows those earlier messages were handled before the
        // checks below.
        server.faye().publish(AGENT_CHANNEL, call("START_CONFERENCE", 5, "vikram-phone"));
        published("/42", "READY_TO_CONNECT_CONFERENCE");
        // Until the ending message, nothing has finished the screen, started a second service (a
        // new ring) or stopped the running one.
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(app).peekNextStartedService());
        assertNull(shadowOf(app).getNextStoppedService());

        server.faye().publish(AGENT_CHANNEL, ending);
        waitFor(screen::isFinishing);
        assertServiceStopped();
    }

    private void assertServiceStopped() {
        // getNextStoppedService consumes the stop it returns, so each stop is asserted once and a
        // second call would not see it again.
        assertEquals(OngoingCallService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void offerRingsAndDeclinePublishesTheRejectAndStopsTheService() throws Exception {
        Notification ringing = ring();
        // The notification's remote views are inflated against the app so their text can be read.
        String shown = texts(ringing.contentView.apply(app, null));
        assertTrue(shown, shown.contains("Vikram Shah") && shown.contains("Incoming Video Call"));

        MainCallingActivity screen = open(MainCallingActivity.class, shadowOf(ringing.fullScreenIntent).getSavedIntent());
        screen.findViewById(R.id.btnCallDecline).performClick();
        // The reject carries the invite link and muid of the offered call, not of any other.
        JsonObject reject = published("/42", "REJECT_CONFERENCE");
        assertEquals(INVITE, reject.get("invite_link").getAsString());
        assertEquals("call-42", reject.get("muid").getAsString());
        assertServiceStopped();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void declineOnTheRingingNotificationRejectsThatCall() throws Exception {
        // Declining on the notification itself goes through a broadcast carrying the call's muid;
        // that broadcast leads to the same reject and service stop as the screen's button.
        ring().contentView.apply(app, null).findViewById(R.id.btnDecline).performClick();
        assertEquals("call-42", shadowOf(app).getBroadcastIntents().get(0).getStringExtra("muid"));
        assertEquals("call-42", published("/42", "REJECT_CONFERENCE").get("muid").getAsString());
        assertServiceStopped();
    }

    @Test
    public void inAnAnsweredCallStartsGetBusyOffersDontRingAndHangUpEndsIt() throws Exception {
        MainCallingActivity screen = ringingScreen();
        screen.findViewById(R.id.btnCallAnswer).performClick();
        // user_id 4 is this agent, as the own start in a later test also shows.
        assertEquals(4, published("/42", "ANSWER_CONFERENCE").get("user_id").getAsInt());
        // Answering makes the app start the service again. That intent is delivered to the same
        // instance as start id 2, which switches it to notification id 1124.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals(1124, shadowOf(service.get()).getLastForegroundNotificationId());

        // A second offer from another caller, with its own muid, arrives while the first call is
        // answered.
        JsonObject nextOffer = call("OFFER_CONFERENCE", 6, "meera-phone");
        nextOffer.addProperty("muid", "call-43");
        server.faye().publish(AGENT_CHANNEL, nextOffer);
        server.faye().publish(AGENT_CHANNEL, call("START_CONFERENCE", 6, "meera-phone"));
        // The second call gets a busy reply instead of a ready one, and no service start means it
        // does not ring.
        assertEquals(4, published("/42", "USER_BUSY_CONFERENCE").get("user_id").getAsInt());
        assertFalse(find("/42", "READY_TO_CONNECT_CONFERENCE").isPresent());
        assertNull(shadowOf(app).peekNextStartedService());

        // HANG UP on the ongoing-call notification also closes the call screen
        shadowOf(service.get()).getLastForegroundNotification().actions[0].actionIntent.send();
        // The hang-up names the answered call's invite link.
        assertEquals(INVITE, published("/42", "HUNGUP_CONFERENCE").get("invite_link").getAsString());
        assertServiceStopped();
        waitFor(screen::isFinishing);
    }

    @Test
    public void theCallServiceRestartedByTheSystemShowsTheOngoingCall() {
        // Built without an intent and started with a null intent, as the system does when it
        // restarts a service.
        OngoingCallService restarted = Robolectric.buildService(OngoingCallService.class).create().get();
        restarted.onStartCommand(null, 0, 1);
        // Even without any call message, the restarted service posts the same id 1124 as an
        // answered call.
        assertEquals(1124, shadowOf(restarted).getLastForegroundNotificationId());
    }

    @Test
    public void startFromAnotherUserGetsReadyToConnectAndOwnStartNothing() throws Exception {
        connect();
        // A start from user 4 (this agent) on another device draws no reply. The start from user 5
        // after it draws READY_TO_CONNECT.
        server.faye().publish(AGENT_CHANNEL, call("START_CONFERENCE", 4, "asha-tablet"));
        server.faye().publish(AGENT_CHANNEL, call("START_CONFERENCE", 5, "vikram-phone"));
        JsonObject ready = published("/42", "READY_TO_CONNECT_CONFERENCE");
        assertEquals(4, ready.get("user_id").getAsInt());
        assertEquals(INVITE, ready.get("invite_link").getAsString());
        // Exactly one message was sent, so the agent's own start drew nothing.
        assertEquals(1, server.faye().published().size());
    }

    @Test
    public void onlyAnAnswerOnMyOtherDeviceEndsTheRinging() throws Exception {
        // Only an answer by user 4 from a different device ends the ringing. The same user with
        // this device's own id, and another user's answer, are ignored.
        onlyEndsWith(ringingScreen(), call("ANSWER_CONFERENCE", 4, "asha-tablet"),
                call("ANSWER_CONFERENCE", 4, UniqueIMEIID.getUniqueIMEIId(app)), call("ANSWER_CONFERENCE", 5, "vikram-tablet"));
    }

    @Test
    public void callersHangUpEndsTheRingingOfThatCallOnlyAndARepeatedOfferRingsOnce() throws Exception {
        MainCallingActivity screen = ringingScreen();
        // the call screen is the running task, so the app keeps its connection
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = screen.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Same type and caller but a different invite link, so it belongs to another call and must
        // leave this one ringing.
        JsonObject otherCall = call("HUNGUP_CONFERENCE", 5, "vikram-phone");
        otherCall.addProperty("invite_link", INVITE + "-2");
        // The repeated offer for the ringing call must not ring a second time; only the hang-up
        // with the matching invite ends it.
        onlyEndsWith(screen, call("HUNGUP_CONFERENCE", 5, "vikram-phone"), otherCall, call("OFFER_CONFERENCE", 5, "vikram-phone"));
    }
}
