/*
 * Drives the chat screen for seeded channels against the test server and checks both what the
 * screen lists and what the server stores or receives. Sent messages travel as Faye publishes that
 * the server adds to its conversation record. The paging, retry and file tests read and fill the
 * activity's private lists and maps by reflection. The deal tests fill the form fragment tagged
 * deal_form and then check the deal and visitor records the server keeps.
 */
package com.eltabex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltabex.activities.FuguChatActivity;
import com.eltabex.dialogs.DealinfoFragment;
import com.eltabex.helper.ConnectionManager;
import com.eltabex.model.LoginResponse.UserData;
import com.eltabex.model.Message;
import com.eltabex.receiver.NetworkManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The chat screen shows the stored messages, pages in older ones, sends, keeps failed messages for retry or cancel, re-uploads files, adds a deal, edits a deal's contact. */
public class ChatTest extends AppHarness {
    /** The messages the server holds for chat 101. */
    private static final String HISTORY = "Hi, my payment failed twice\nSorry about that, let me check\nThanks!\n";
    /**
     * Both are set by each open(); a second open() replaces them with a new screen's.
     */
    private FuguChatActivity chat;
    private RecyclerView rows;

    private void open(int channelId) {
        // The screen learns its channel from the conversation extra, here the server's own record
        // serialized by Gson.
        Intent intent = new Intent(HippoApplication.getInstance(), FuguChatActivity.class)
                .putExtra("conversation", new Gson().toJson(server.conversation(channelId)));
        chat = Robolectric.buildActivity(FuguChatActivity.class, intent).setup().get();
        rows = chat.findViewById(R.id.rvMessages);
    }

    private void send(String text) {
        ((EditText) chat.findViewById(R.id.etMessage)).setText(text);
        chat.findViewById(R.id.btnSend).performClick();
        // Idling runs the posted UI updates, so the new row is listed before any check.
        idle();
    }

    private void click(String row, int control) {
        // rowWith walks up to the list's direct child, so the control found belongs to that
        // message's row only.
        rowWith(rows, row).findViewById(control).performClick();
        idle();
    }

    /** The last message the server holds on channelId. */
    private JsonObject lastStored(int channelId) {
        // The test takes the server's monitor for every read or write of a stored message list.
        synchronized (server) {
            List<JsonObject> messages = server.conversation(channelId).messages;
            // Throws when the channel holds no messages; the last entry is the one stored most
            // recently.
            return messages.get(messages.size() - 1);
        }
    }

    @Test
    public void sentMessageReachesTheServerAndShows() throws Exception {
        open(101);
        // Also waiting for the subscriber on /101 means the send goes out over a live
        // subscription.
        waitFor(() -> texts(rows).equals(HISTORY) && server.faye().subscriberCount("/101") == 1);
        send("The refund went out today");
        waitFor(() -> lastStored(101).get("message").getAsString().equals("The refund went out today"));
        // User 4 is the signed-in agent.
        assertEquals(4, lastStored(101).get("user_id").getAsInt());
        assertEquals(HISTORY + "The refund went out today\n", texts(rows));
    }

    @Test
    public void olderMessagesPageInOnScrollingToTheTopEachOnce() throws Exception {
        // Forty-five messages in all: the seeded first one, then Message 2 to Message 45 added to
        // the server's list.
        List<String> all = new ArrayList<>();
        all.add("Do you ship to Germany?");
        List<JsonObject> stored = server.conversation(104).messages;
        synchronized (server) {
            for (int i = 2; i <= 45; i++) {
                all.add("Message " + i);
                stored.add(JsonParser.parseString("{muid: 'm104-" + i + "', message: 'Message " + i + "', message_type: 1, user_id: 13}").getAsJsonObject());
            }
        }
        open(104);
        waitFor(() -> rows.getAdapter().getItemCount() == 20);
        // The first page is the newest 20, indices 25 to 44 (Message 26 to 45), scrolled so the
        // last of them is visible.
        assertEquals(all.subList(25, 45), shown());
        assertEquals(19, ((LinearLayoutManager) rows.getLayoutManager()).findLastVisibleItemPosition());

        // one more is stored while the screen is away, so the older pages overlap what is shown
        synchronized (server) {
            stored.add(JsonParser.parseString("{muid: 'm104-46', message: 'Message 46', message_type: 1, user_id: 13}").getAsJsonObject());
        }
        rows.scrollToPosition(0);
        // With 46 stored, the next page skips the newest 20 (Message 27 to 46) and brings Message
        // 7 to 26. Message 26 is already shown, so 19 rows are added: 20 + 19 = 39.
        waitFor(() -> rows.getAdapter().getItemCount() == 39);
        // The old top row now sits at 19, below the 19 rows inserted above it, so the view stayed
        // where it was.
        assertEquals(19, ((LinearLayoutManager) rows.getLayoutManager()).findFirstVisibleItemPosition());
        rows.scrollToPosition(0);
        // The last page brings Message 1 to 6, for 45 in all.
        waitFor(() -> rows.getAdapter().getItemCount() == 45);
        // Message 46 is never listed, and no message appears twice.
        assertEquals(all, shown());
    }

    @SuppressWarnings("unchecked")
    private List<String> shown() throws ReflectiveOperationException {
        return ((List<Message>) field("fuguMessageList")).stream().map(Message::getMessage).collect(Collectors.toList());
    }

    @Test
    public void offlineMessagesWaitForRetryAndCancelDropsOne() throws Exception {
        // With the server refusing, the screen opens without a connection; the wait lasts until
        // the screen's first toast.
        server.refuse(-1);
        open(101);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        send("one");
        send("two");
        send("three");
        // Each unsent message is listed with its own Retry and Cancel controls.
        assertEquals("one\nRetry\nCancel\ntwo\nRetry\nCancel\nthree\nRetry\nCancel\n", texts(rows));
        click("one", R.id.tvCancelMessage);
        // Cancel removes only the chosen message.
        assertEquals("two\nRetry\nCancel\nthree\nRetry\nCancel\n", texts(rows));

        // the network comes back: Android tells the app, which connects again
        waitFor(() -> !ConnectionManager.INSTANCE.getConnecting());
        server.refuse(0);
        // The connectivity broadcast is delivered by calling the receiver directly.
        NetworkManager.getInstance(chat).onReceive(chat, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> server.faye().subscriberCount("/101") == 1);
        // Only the third message is retried, so the second stays pending.
        click("three", R.id.tvRetry);
        waitFor(() -> lastStored(101).get("message").getAsString().equals("three"));
        assertEquals(1, lastStored(101).get("message_index").getAsInt());
        assertEquals("two\nRetry\nCancel\nthree\n", texts(rows));
        // Four are stored: the three history messages plus the retried one. The cancelled message
        // and the one never retried did not reach the server.
        assertEquals(4, server.conversation(101).messages.size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void failedFileMessageIsUploadedAgainOnRetry() throws Exception {
        open(101);
        waitFor(() -> texts(rows).equals(HISTORY) && server.faye().subscriberCount("/101") == 1);
        // the chat's upload queue holds a file message whose upload failed (the screen has no picker)
        File pdf = new File(chat.getFilesDir(), "quote.pdf");
        // A small real file gives the upload bytes to compare at the end.
        Files.write(pdf.toPath(), "%PDF quote".getBytes());
        // is_message_expired 1 is the failed state that the test later waits for again after a
        // refused retry.
        JSONObject json = new JSONObject().put("muid", "f-1").put("message", "quote.pdf").put("message_type", 11)
                .put("user_id", 4).put("local_url", pdf.getPath()).put("file_name", "quote.pdf").put("is_message_expired", 1);
        Message file = new Gson().fromJson(json.toString(), Message.class);
        ((Map<String, JSONObject>) field("unsentMessageMapNew")).put("f-1", json);
        ((Map<String, Message>) field("unsentMessages")).put("f-1", file);
        ((List<Message>) field("fuguMessageList")).add(file);
        // The adapter is told the list changed because the message was added to the list directly.
        rows.getAdapter().notifyDataSetChanged();
        idle();

        // With the server refusing with 500, the retry fails: the message returns to its failed
        // state, keeps Retry and Cancel, and no upload is stored.
        server.refuse(500);
        click("quote.pdf", R.id.tvRetry);
        waitFor(() -> file.getIsMessageExpired() == 1);
        assertEquals(HISTORY + "quote.pdf\nRetry\nCancel\n", texts(rows));
        assertEquals(0, server.uploads().size());

        server.refuse(0);
        click("quote.pdf", R.id.tvRetry);
        // The first publish after the upload succeeds is the file message itself.
        waitFor(() -> !server.faye().published().isEmpty());
        assertEquals(HISTORY + "quote.pdf\n", texts(rows));
        JsonObject sent = server.faye().published().get(0).getAsJsonObject("data");
        // When the server URL ends in a slash, starting one character short of its length keeps
        // that slash as the first character of the upload path.
        String path = sent.get("url").getAsString().substring(server.url().length() - 1);
        assertEquals("%PDF quote", new String(server.uploads().get(path)));
    }

    private Object field(String name) throws ReflectiveOperationException {
        // getDeclaredField sees only fields declared on FuguChatActivity itself, not inherited
        // ones.
        Field field = FuguChatActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(chat);
    }

    @Test
    public void dealFormRefusesBadEmailOrPhoneThenAddsTheDeal() throws Exception {
        open(101);
        // The seeded business shows the button; the end of the test hides it by zeroing
        // crm_integration_type.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.btnAddDeal).getVisibility());
        chat.findViewById(R.id.btnAddDeal).performClick();
        idle();
        View form = chat.getSupportFragmentManager().findFragmentByTag("deal_form").requireView();
        ((EditText) form.findViewById(R.id.etDealName)).setText("Annual plan");
        ((EditText) form.findViewById(R.id.etDealEmail)).setText("ravi.kumar@");
        ((EditText) form.findViewById(R.id.etDealPhone)).setText("+919800000001");
        ((EditText) form.findViewById(R.id.etDealCompany)).setText("Kumar Traders");
        form.findViewById(R.id.apply_btn).performClick();
        // An email with nothing after the @ is refused before any deal is sent.
        assertEquals("*Please enter valid email", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.etDealEmail)).setText("ravi@kumar.example");
        ((EditText) form.findViewById(R.id.etDealPhone)).setText("");
        form.findViewById(R.id.apply_btn).performClick();
        // Once the email passes, an empty phone is refused with its own toast.
        assertEquals("*Please enter valid phone no", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.etDealPhone)).setText("+919800000001");
        form.findViewById(R.id.apply_btn).performClick();
        // The form closes itself once the deal is created.
        waitFor(() -> chat.getSupportFragmentManager().findFragmentByTag("deal_form") == null);
        JsonObject deal = server.conversation(101).deal;
        assertEquals("Annual plan", deal.get("deal_name").getAsString());
        assertEquals("ravi@kumar.example", deal.getAsJsonObject("contact_info").getAsJsonArray("email")
                .get(0).getAsJsonObject().get("email").getAsString());
        assertEquals("Kumar Traders", deal.getAsJsonObject("organization_data").get("name").getAsString());
        // The visitor record is updated separately from the deal, so the test waits for its phone
        // before checking the email.
        waitFor(() -> server.visitor(11).get("phone_number").getAsString().equals("+919800000001"));
        assertEquals("ravi@kumar.example", server.visitor(11).get("email").getAsString());

        // the info screen gets the deal, now and when the chat is opened again
        String dealId = String.valueOf(server.conversation(101).deal_id);
        chat.findViewById(R.id.btnChatInfo).performClick();
        // The deal id reaches the info screen from the current chat and again from a freshly
        // opened one.
        assertEquals(dealId, shadowOf(chat).getNextStartedActivity().getStringExtra("deal_id"));
        open(101);
        chat.findViewById(R.id.btnChatInfo).performClick();
        assertEquals(dealId, shadowOf(chat).getNextStartedActivity().getStringExtra("deal_id"));

        // a business without CRM integration has no deals
        JsonObject user = new Gson().toJsonTree(HippoApplication.getInstance().getUserData()).getAsJsonObject();
        // The user data is round-tripped through a Gson tree to change one business property, then
        // saved so the next open reads it.
        user.getAsJsonObject("business_property").addProperty("crm_integration_type", 0);
        HippoApplication.getInstance().saveUserData(new Gson().fromJson(user, UserData.class));
        open(101);
        assertEquals(View.GONE, chat.findViewById(R.id.btnAddDeal).getVisibility());
    }

    @Test
    public void editDealFormSavesTheChangedEmailAndPhone() throws Exception {
        open(101);
        Bundle args = new Bundle();
        // The edit form reads the contact's first email and phone from
        // data.data[0].contact_info[0]; Gson's lenient parsing accepts the single quotes.
        args.putString("dealInfo", "{data: {data: [{contact_info: [{email: [{email: 'ravi@kumar.example'}], phone: [{phone: '+919800000001'}]}]}]}}");
        DealinfoFragment edit = new DealinfoFragment();
        edit.setArguments(args);
        edit.show(chat.getSupportFragmentManager(), "deal_form");
        idle();
        ((EditText) edit.requireView().findViewById(R.id.etDealPhone)).setText("+919800000002");
        edit.requireView().findViewById(R.id.tvSaveBtn).performClick();
        waitFor(() -> server.visitor(11).get("phone_number").getAsString().equals("+919800000002"));
        assertEquals("ravi@kumar.example", server.visitor(11).get("email").getAsString());
    }
}
