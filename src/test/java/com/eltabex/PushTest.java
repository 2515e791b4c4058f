/*
 * Feeds push payloads to PushHandler directly and checks the notifications it posts through the
 * shadow notification manager. Chat pushes share one notification per channel id, whose
 * MessagingStyle stacks messages until the delete intent clears them. The stacked messages live in
 * NotificationDatabase, which is emptied for the test channels before each test. Actions run
 * through fire(), which starts the service named by a PendingIntent the way the system would, so
 * replies and retries reach the stub server and change the notification.
 */
package com.eltabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.eltabex.activities.MainActivity;
import com.eltabex.fcm.NotificationDatabase;
import com.eltabex.fcm.PushHandler;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push notifications of new messages, replies from them, missed calls and verification. */
public class PushTest extends AppHarness {
    private final Context app = HippoApplication.getInstance();
    /**
     * The shadow of the notification manager, used to read posted notifications by id.
     */
    private final ShadowNotificationManager tray = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    private final PushHandler push = new PushHandler();

    @Before
    public void noStoredPushes() {
        // NotificationDatabase is a shared singleton, so messages left over from another test
        // would stack into these channels.
        NotificationDatabase.INSTANCE.removeNotifications(101);
        NotificationDatabase.INSTANCE.removeNotifications(102);
    }

    private void chatPush(int channelId, String text) throws Exception {
        // A minimal chat payload; its channel id is also the id under which tray.getNotification
        // finds the notification.
        push.notificationHelper(app, new JSONObject().put("channel_id", channelId).put("new_message", text)
                .put("title", "Ravi Kumar").put("last_sent_by_full_name", "Ravi Kumar").put("user_id", 11)
                .put("date_time", "2025-03-10T14:06:00.000Z"));
    }

    private List<String> shown(int channelId) {
        // Returns the message texts in order; the notification must exist and carry a
        // MessagingStyle.
        return NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(tray.getNotification(channelId))
                .getMessages().stream().map(m -> m.getText().toString()).collect(Collectors.toList());
    }

    /** What the system does when pending fires: it runs the service it names, with fill's extras added. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void fire(PendingIntent pending, Intent fill) throws Exception {
        // Copies the saved intent so filling it in does not change the one held by the
        // PendingIntent.
        Intent intent = new Intent(shadowOf(pending).getSavedIntent());
        // Even with flags 0, fillIn merges fill's extras, which is how the typed reply reaches the
        // service.
        intent.fillIn(fill, 0);
        // The service class is looked up by name from the intent's component, hence the raw,
        // unchecked cast.
        Class service = Class.forName(intent.getComponent().getClassName());
        // handleIntent runs the service's onHandleIntent on the test thread.
        Robolectric.buildIntentService((Class<? extends IntentService>) service, intent).create().handleIntent();
    }

    /** Types text into the REPLY action of the channel's notification. */
    private void reply(int channelId, String text) throws Exception {
        Notification.Action action = tray.getNotification(channelId).actions[0];
        // The first action must be the reply action.
        assertEquals("REPLY", action.title.toString());
        Intent typed = new Intent();
        Bundle results = new Bundle();
        // Puts the text under the input's own result key and attaches it the way RemoteInput does
        // for a typed reply.
        results.putCharSequence(action.getRemoteInputs()[0].getResultKey(), text);
        RemoteInput.addResultsToIntent(action.getRemoteInputs(), typed, results);
        fire(action.actionIntent, typed);
    }

    private String lastStored(int channelId) {
        synchronized (server) {
            List<JsonObject> messages = server.conversation(channelId).messages;
            // The newest stored message is the last one; an empty list would throw here.
            return messages.get(messages.size() - 1).get("message").getAsString();
        }
    }

    @Test
    public void newMessagesStackInTheirChannelsNotificationUntilDismissed() throws Exception {
        chatPush(101, "Is the refund done?");
        chatPush(102, "Where is my order?");
        chatPush(101, "Hello?");
        // Three pushes to two channels give two notifications, one per channel id.
        assertEquals(2, tray.size());
        assertEquals(Arrays.asList("Is the refund done?", "Hello?"), shown(101));
        assertEquals(Arrays.asList("Where is my order?"), shown(102));

        // Firing the delete intent, as swiping the notification away would, drops its stacked
        // messages.
        fire(tray.getNotification(101).deleteIntent, new Intent());
        assertNull(tray.getNotification(101));
        chatPush(101, "Anyone?");
        // The next push to 101 starts a fresh stack, while 102 keeps its own.
        assertEquals(Arrays.asList("Anyone?"), shown(101));
        assertEquals(Arrays.asList("Where is my order?"), shown(102));
    }

    @Test
    public void typedReplyReachesTheServerAndClearsTheNotification() throws Exception {
        chatPush(101, "Is the refund done?");
        reply(101, "Yes, it went out today");
        waitFor(() -> tray.getNotification(101) == null);
        assertEquals("Yes, it went out today", lastStored(101));
        chatPush(101, "Thanks");
        // The replied-to message is not stacked into the next notification.
        assertEquals(Arrays.asList("Thanks"), shown(101));
    }

    @Test
    public void failedReplyOffersRetryThatSendsIt() throws Exception {
        chatPush(101, "Is the refund done?");
        server.refuse(500);
        reply(101, "Yes, today");
        // The failed send replaces the chat notification under the same id with a failure notice.
        waitFor(() -> tray.getNotification(101).extras.getString(Notification.EXTRA_TITLE).equals("Message sending failed!"));
        Notification failed = tray.getNotification(101);
        assertEquals("Yes, today", failed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("RETRY", failed.actions[0].title.toString());
        assertEquals("CANCEL", failed.actions[1].title.toString());

        server.refuse(0);
        // Firing RETRY after the refusal is lifted resends the same text and clears the notice.
        fire(failed.actions[0].actionIntent, new Intent());
        waitFor(() -> tray.getNotification(101) == null);
        assertEquals("Yes, today", lastStored(101));
    }

    @Test
    public void missedCallAndVerificationPushesEachShowAndOpenTheApp() throws Exception {
        push.notificationMissedCall(app, new JSONObject().put("title", "Missed call")
                .put("message", "Ravi Kumar called you").put("date_time", "2025-03-10T14:06:00.000Z"));
        // The missed-call notification is not keyed by a channel, so it is taken as the first one
        // posted.
        Notification missed = tray.getAllNotifications().get(0);
        assertEquals("Missed call", missed.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ravi Kumar called you", missed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        fire(missed.contentIntent, new Intent());
        // The content intent starts MainActivity from the application context.
        assertEquals(MainActivity.class.getName(), shadowOf(HippoApplication.getInstance()).getNextStartedActivity().getComponent().getClassName());

        push.notificationVerify(app, new JSONObject().put("title", "Verify your email")
                .put("message", "Tap to verify").put("date_time", "2025-03-10T14:07:00.000Z"));
        // The verification notice is found by its title among all those posted, and the missed
        // call's json extra must survive its posting.
        assertTrue(tray.getAllNotifications().stream()
                .anyMatch(n -> "Verify your email".equals(n.extras.getString(Notification.EXTRA_TITLE))));
        // the missed call's notification still holds its own push
        assertTrue(shadowOf(missed.contentIntent).getSavedIntent().getStringExtra("json").contains("Ravi Kumar called you"));
    }

    @Test
    public void aChatWithRepliesDisabledOffersNoReply() throws Exception {
        // disable_reply set to 1 makes the chat notification go out without actions.
        push.notificationHelper(app, new JSONObject().put("channel_id", 101).put("new_message", "Your order has shipped")
                .put("title", "Ravi Kumar").put("last_sent_by_full_name", "Ravi Kumar").put("disable_reply", 1)
                .put("date_time", "2025-03-10T14:06:00.000Z"));
        assertEquals(Arrays.asList("Your order has shipped"), shown(101));
        // When no action was added, the actions field is null rather than empty.
        assertNull(tray.getNotification(101).actions);
    }
}
