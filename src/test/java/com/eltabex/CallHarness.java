package com.eltabex;

import android.app.Activity;
import android.content.Intent;

import com.eltabex.confcall.OngoingCallService;
import com.eltabex.hippocall.WebRTCCallConstants;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What the call tests share: the agent's Faye connection started as MainActivity starts it, call
 * messages (message_type 18) played from the server, the app's replies read on the server; the
 * call screens they open are destroyed and the process-wide call state reset after each test.
 */
public abstract class CallHarness extends AppHarness {
    /**
     * The agent's own Faye channel, which connect waits on.
     */
    protected static final String AGENT_CHANNEL = "/en-4f2a9c";
    protected static final String INVITE = "https://meet.example.com/room-42";
    private final List<ActivityController<?>> screens = new ArrayList<>();

    protected void connect() throws InterruptedException {
        // Starts the Faye connection as MainActivity does.
        HippoApplication.getInstance().onServiceStarted();
        // Counts as connected once the server sees exactly one subscriber on the agent's channel.
        waitFor(() -> server.faye().subscriberCount(AGENT_CHANNEL) == 1);
    }

    /** A call message of type on channel 42 from userId's device. */
    protected static JsonObject call(String type, int userId, String deviceId) {
        JsonObject message = new JsonObject();
        // VIDEO_CALL is message type 18, as the class comment gives.
        message.addProperty("message_type", WebRTCCallConstants.VIDEO_CALL);
        message.addProperty("video_call_type", type);
        message.addProperty("user_id", userId);
        // User 4 is Asha; any other id is Vikram.
        message.addProperty("full_name", userId == 4 ? "Asha Rao" : "Vikram Shah");
        message.addProperty("channel_id", 42);
        message.addProperty("call_type", "video");
        message.addProperty("invite_link", INVITE);
        message.addProperty("muid", "call-42");
        JsonObject device = new JsonObject();
        device.addProperty("device_id", deviceId);
        message.add("device_payload", device);
        return message;
    }

    /** Waits for the app's publish of the call message type on channel; returns its data. */
    protected JsonObject published(String channel, String type) throws InterruptedException {
        waitFor(() -> find(channel, type).isPresent());
        return find(channel, type).get();
    }

    protected Optional<JsonObject> find(String channel, String type) {
        // Only the first matching publish is returned, and every data published on the channel
        // must carry video_call_type.
        return server.faye().published().stream().filter(m -> m.get("channel").getAsString().equals(channel))
                .map(m -> m.getAsJsonObject("data"))
                .filter(d -> d.get("video_call_type").getAsString().equals(type)).findFirst();
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        // Kept so that endCalls destroys it.
        screens.add(screen);
        return screen.get();
    }

    @After
    public void endCalls() {
        screens.forEach(ActivityController::destroy);
        OngoingCallService.NotificationServiceState state = OngoingCallService.NotificationServiceState.INSTANCE;
        // NotificationServiceState lives for the whole process, so its fields go back to empty and
        // false for the next test.
        state.setMuid("");
        state.setInviteLink("");
        state.setConferenceServiceRunning(false);
        state.setConferenceConnected(false);
    }
}
