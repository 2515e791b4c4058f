/*
 * Opens ChannelInfoActivity for a channel, finds its HistoryFragment and checks the past-chats
 * list it loads from the stub server: paging, refresh, the empty message and updates from pushed
 * messages. addOldChats adds closed chats for user 11 to the server before the screen opens. push
 * publishes a message summary on the agent channel, and it only reaches the app after connect has
 * subscribed. Counts are taken from the adapter; going by the assertions, it holds one extra row
 * while a next page loads.
 */
package com.eltabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.eltabex.activities.ChannelInfoActivity;
import com.eltabex.activities.FuguChatActivity;
import com.eltabex.datastructure.MessageMode;
import com.eltabex.fragments.HistoryFragment;
import com.eltabex.fragments.LastUpdatedComparator;
import com.eltabex.model.Conversation;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import stubserver.StubServer;

/** The visitor's past conversations, the history page of ChannelInfoActivity. */
public class HistoryTest extends AppHarness {

    @Test
    public void pastChatsPageRefreshFollowPushesAndOpen() throws Exception {
        // 25 more closed chats give the visitor more than one page of history.
        addOldChats(25);
        ChannelInfoActivity info = openInfo(101, new Intent());
        HistoryFragment history = history(info);
        RecyclerView list = history.requireView().findViewById(R.id.rvAll);
        waitFor(() -> count(list) == 19); // rows 1 to 20 of Ravi's chats, less the open one
        assertFalse(texts(list).contains("Thanks!"));
        // Scrolling past the end asks for the next page, which brings in the remaining chats.
        list.scrollBy(0, 100000);
        waitFor(() -> count(list) == 26);

        // A chat changed on the server shows up only after a refresh, which reloads from the first
        // page, so the count drops back to one page.
        server.conversation(103).message = "Refund reversed";
        history.onRefresh(); // what pulling the list down calls
        waitFor(() -> count(list) == 19);
        list.scrollToPosition(0);
        // Lets the list bind its top rows before their text is read.
        idle();
        assertTrue(texts(list).contains("Refund reversed"));
        list.scrollBy(0, 100000);
        waitFor(() -> count(list) == 26);

        list.scrollToPosition(0);
        connect();
        // A push for a listed chat updates that row and, with its newer time, moves it to the top.
        push(205, "h-1", "Any news on my refund?", 1);
        waitFor(() -> texts(list.getChildAt(0)).contains("Any news on my refund?")); // now the newest
        list.getChildAt(0).performClick();
        // The row opens the chat for a result and passes the conversation as JSON.
        Intent chat = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(FuguChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(205, (int) new Gson().fromJson(chat.getStringExtra("conversation"), Conversation.class).getChannelId());
    }

    @Test
    public void pushesOfRepeatsOtherKindsAndUnlistedChatsChangeNoRow() throws Exception {
        addOldChats(3);
        RecyclerView list = history(openInfo(101, new Intent())).requireView().findViewById(R.id.rvAll);
        waitFor(() -> count(list) == 4);
        connect();
        push(103, "p-1", "First news", 1);
        // A repeated muid, another notification type and the open chat's own channel must each
        // leave the list as it was.
        push(103, "p-1", "Repeated news", 1);
        push(103, "p-2", "Other kind", 2);
        push(101, "p-3", "On the open chat", 1);
        push(201, "p-4", "Marker", 1); // handled after the ones above
        waitFor(() -> texts(list).contains("Marker"));
        // Only the first push changed its row; no push added one.
        assertTrue(texts(list).contains("First news"));
        assertEquals(4, count(list));
    }

    /** Empty answers: a later page ends the paging, a refreshed first page empties the list. */
    @Test
    public void emptyPagesEndPagingAndEmptyTheList() throws Exception {
        addOldChats(18); // Ravi's chats then fill exactly one page
        HistoryFragment history = history(openInfo(101, new Intent()));
        RecyclerView list = history.requireView().findViewById(R.id.rvAll);
        String none = history.getString(R.string.no_previous_conversation_found);
        waitFor(() -> count(list) == 19);
        // The next page is requested; while it loads, the adapter holds the one-page count plus
        // one.
        list.scrollBy(0, 100000);
        assertEquals(20, count(list)); // the spinner row
        // An empty next page removes the extra row again and ends the paging, without the empty
        // message, since rows remain.
        waitFor(() -> count(list) == 19);
        assertFalse(texts(history.requireView()).contains(none));

        // With all of user 11's chats gone, a refresh gets an empty first page.
        server.conversations().removeIf(c -> c.user_id == 11);
        history.onRefresh();
        waitFor(() -> count(list) == 0);
        assertTrue(texts(history.requireView()).contains(none));
    }

    /** The list's view made again (as on a return to it) still follows the pushes. */
    @Test
    public void aRemadeListStillFollowsPushes() throws Exception {
        ChannelInfoActivity info = openInfo(101, new Intent());
        HistoryFragment history = history(info);
        // Detaching and attaching again destroys and recreates the fragment's view, so the list is
        // looked up only afterwards.
        info.getSupportFragmentManager().beginTransaction().detach(history).commitNow();
        info.getSupportFragmentManager().beginTransaction().attach(history).commitNow();
        RecyclerView list = history.requireView().findViewById(R.id.rvAll);
        // This visitor has only one other chat.
        waitFor(() -> count(list) == 1);
        connect();
        push(103, "r-1", "Still there?", 1);
        waitFor(() -> texts(list).contains("Still there?"));
    }

    @Test
    public void chatsWithoutATimeSortAfterTheOthers() {
        List<Conversation> chats = new ArrayList<>(Arrays.asList(new Gson().fromJson("[{channel_id: 1,"
                + " date_time: '2025-01-01T10:00:00.000Z'}, {channel_id: 2}, {channel_id: 3,"
                + " date_time: '2025-03-12T09:00:00.000Z'}]", Conversation[].class)));
        chats.sort(LastUpdatedComparator.INSTANCE); // as a push re-sorts the list
        // The later time comes first and the chat without a time goes last.
        assertEquals(Arrays.asList(3, 1, 2), chats.stream().map(Conversation::getChannelId).collect(Collectors.toList()));
    }

    @Test
    public void visitorWithNoOtherChatSeesTheEmptyMessage() throws Exception {
        // Channel 104's visitor has no other chat, so the empty message shows.
        HistoryFragment history = history(openInfo(104, new Intent()));
        waitFor(() -> texts(history.requireView()).contains(history.getString(R.string.no_previous_conversation_found)));
    }

    /** count more closed chats of Ravi, "January chat 1" (channel 201) to "January chat count". */
    private void addOldChats(int count) {
        // Channel ids run from 201 to 200 + count. The day also fills the day of the month, so
        // count stays at 31 or less for valid dates.
        for (int day = 1; day <= count; day++) {
            StubServer.Conversation chat = new StubServer.Conversation();
            chat.channel_id = 200 + day;
            chat.user_id = 11;
            // Added as closed chats, with the ordinal the status field expects.
            chat.status = MessageMode.CLOSED_CHAT.getOrdinal();
            chat.message = "January chat " + day;
            chat.last_sent_by_full_name = "Ravi Kumar";
            chat.date_time = String.format("2025-01-%02dT10:00:00.000Z", day);
            server.conversations().add(chat);
        }
    }

    private static HistoryFragment history(ChannelInfoActivity info) {
        return (HistoryFragment) info.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HistoryFragment).findFirst().get();
    }

    private static int count(RecyclerView list) {
        // The adapter's count, which includes the loading row while a page is pending.
        return list.getAdapter().getItemCount();
    }

    /** The agent's realtime connection, as MainActivity starts it. */
    private void connect() throws InterruptedException {
        // Starts the realtime connection the way the app does once its service has started.
        HippoApplication.getInstance().onServiceStarted();
        // Waits for exactly one subscriber on the agent channel, so later pushes are delivered.
        waitFor(() -> server.faye().subscriberCount("/en-4f2a9c") == 1);
    }

    /** The server's summary of a new visitor message on channelId, on the agent's channel. */
    private void push(int channelId, String muid, String message, int type) {
        // notification_type 1 is the kind that updates the list; the tests send 2 as a kind it
        // must ignore.
        server.faye().publish("/en-4f2a9c", JsonParser.parseString("{notification_type: " + type
                + ", channel_id: " + channelId + ", muid: '" + muid + "', message: '" + message
                + "', last_sent_by_id: 11, last_sent_by_full_name: 'Ravi Kumar', last_sent_by_user_type: 1,"
                + " date_time: '2025-03-12T09:00:00.000Z'}"));
    }
}
