/*
 * Opens the conversation info page for seeded channels through the harness and exercises its
 * actions against the stub server. Close, reopen and assign each ask for a confirmation, which
 * confirm() answers. On success the page finishes with a result code naming the action and the
 * channel id, which assertResult checks, and the server's copy of the conversation is then read
 * back. A deal_id extra on the launching intent adds a note field to the close confirmation when
 * the business has a CRM integration type. A refused request leaves the page open and shows the
 * server's message as a toast.
 */
package com.eltabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltabex.activities.ChannelInfoActivity;
import com.eltabex.activities.ChannelJourney;
import com.eltabex.datastructure.MessageMode;
import com.eltabex.datastructure.Overlay;
import com.eltabex.model.LoginResponse.UserData;
import com.eltabex.utils.DateUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The conversation info page: close and reopen, assign, the visitor's details, the journey. */
public class InfoTest extends AppHarness {

    /**
     * The view found by id must be a TextView, or the cast fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The confirmation on screen, answered with its positive button; returns its message. */
    private static String confirm() {
        // Takes the most recent dialog, so it must be called right after the click that opens the
        // confirmation.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The message is read before the click, because the positive button dismisses the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message;
    }

    private void assertResult(ChannelInfoActivity info, int code, int channelId) throws InterruptedException {
        // The page finishes only after the server answers, so the check waits for isFinishing
        // first.
        waitFor(info::isFinishing);
        assertEquals(code, shadowOf(info).getResultCode());
        // The channel id comes back as a String extra, so the int is turned into text for the
        // comparison.
        assertEquals(String.valueOf(channelId), shadowOf(info).getResultIntent().getStringExtra("channel_id"));
    }

    @Test
    public void showsTheVisitorAndClosesTheChatOnTheServer() throws Exception {
        ChannelInfoActivity info = openInfo(101, new Intent());
        assertEquals("Ravi Kumar", text(info, R.id.tvCustomerName));
        // The expected text is built with the same DateUtils call, so it follows the app's own
        // formatting.
        assertEquals("Last logged in " + DateUtils.getTimeToDisplay("2025-03-10T14:05:00.000Z"),
                text(info, R.id.tvCustomerActivationTime));
        assertEquals("+91-9876543210", text(info, R.id.etCustomerPhone));
        assertEquals("ravi.kumar@example.com", text(info, R.id.etCustomerEmail));

        info.findViewById(R.id.tvCloseConversation).performClick();
        assertEquals(info.getString(R.string.close_chat_message), confirm());
        // Closing returns the CLOSED_CHAT ordinal as the result code.
        assertResult(info, MessageMode.CLOSED_CHAT.getOrdinal(), 101);
        assertEquals(MessageMode.CLOSED_CHAT.getOrdinal(), server.conversation(101).status);
    }

    /** The business asks for a closing note when a chat with a CRM deal is closed, not reopened. */
    @Test
    public void closingADealChatTakesANoteAndReopeningDoesNot() throws Exception {
        ChannelInfoActivity info = openInfo(101, new Intent().putExtra("deal_id", "D-77"));
        info.findViewById(R.id.tvCloseConversation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText("Refunded by phone");
        confirm();
        assertResult(info, MessageMode.CLOSED_CHAT.getOrdinal(), 101);
        assertEquals("Refunded by phone", server.conversation(101).closing_note);

        // Channel 103 is seeded closed, so the same button reads as reopen.
        ChannelInfoActivity closed = openInfo(103, new Intent().putExtra("deal_id", "D-77"));
        assertEquals(closed.getString(R.string.reopen_conversation), text(closed, R.id.tvCloseConversation));
        closed.findViewById(R.id.tvCloseConversation).performClick();
        // Reopening shows the plain reopen message, with no note field to fill.
        assertEquals(closed.getString(R.string.reopen_chat_message), confirm());
        assertResult(closed, MessageMode.OPEN_CHAT.getOrdinal(), 103);
        assertEquals(MessageMode.OPEN_CHAT.getOrdinal(), server.conversation(103).status);
        // The note stored earlier for 103 is left as it was by reopening.
        assertEquals("Refund issued", server.conversation(103).closing_note);
    }

    /** A business with no CRM integration type closes a deal chat with the plain confirmation. */
    @Test
    public void dealChatWithNoCrmTypeClosesPlainly() throws Exception {
        Gson gson = new Gson();
        // Removes crm_integration_type from the stored business settings by round-tripping the
        // user through a Gson tree.
        JsonObject user = gson.toJsonTree(HippoApplication.getInstance().getUserData()).getAsJsonObject();
        user.getAsJsonObject("business_property").remove("crm_integration_type");
        HippoApplication.getInstance().saveUserData(gson.fromJson(user, UserData.class));
        ChannelInfoActivity info = openInfo(101, new Intent().putExtra("deal_id", "D-77"));
        info.findViewById(R.id.tvCloseConversation).performClick();
        // Without a CRM type the deal chat gets the plain close message, as in the first test.
        assertEquals(info.getString(R.string.close_chat_message), confirm());
        assertResult(info, MessageMode.CLOSED_CHAT.getOrdinal(), 101);
    }

    /** A refused request leaves the chat as it was and the page open, with the server's reason. */
    @Test
    public void refusedCloseKeepsThePage() throws Exception {
        ChannelInfoActivity info = openInfo(101, new Intent());
        server.refuse(500);
        info.findViewById(R.id.tvCloseConversation).performClick();
        confirm();
        // The refusal arrives asynchronously, so the test waits for a toast before reading it.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The server refuses requests (HTTP 500)", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
        // The conversation is still open on the server.
        assertEquals(MessageMode.OPEN_CHAT.getOrdinal(), server.conversation(101).status);
    }

    /** The agent list leaves out the agent whose own chat it is; the search narrows it by name. */
    @Test
    public void assignsTheChatToAnAgentFoundBySearch() throws Exception {
        ChannelInfoActivity info = openInfo(101, new Intent());
        info.findViewById(R.id.tvAssignConversation).performClick();
        Dialog agents = ShadowDialog.getLatestDialog();
        RecyclerView list = agents.findViewById(R.id.rvAgents);
        // Runs pending main-thread work so the list lays out its rows before they are read.
        idle();
        String shown = texts(list);
        // The shown text is the assert message, so a failure prints what the list held.
        assertTrue(shown, shown.contains("Vikram Shah") && shown.contains("Meera Iyer") && !shown.contains("Asha"));

        ((EditText) agents.findViewById(R.id.etSearch)).setText("MEE");
        // Advances the main looper's clock by 100 ms so filtering posted with a delay gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A single row is left, holding the agent's name and status.
        assertEquals("Meera Iyer\nOFFLINE\n", texts(list));
        list.getChildAt(0).performClick();
        assertEquals(info.getString(R.string.assign_agent_message), confirm());
        // Assignment finishes the page with the ASSIGNMENT overlay ordinal as the result code.
        assertResult(info, Overlay.ASSIGNMENT.getOrdinal(), 101);
        // Agent 6 is the one the search found.
        assertEquals(6, server.conversation(101).agent_id);
    }

    @Test
    public void visitorInfoShowsMoreAndLessAndTheJourneyOpens() throws Exception {
        ChannelInfoActivity info = openInfo(101, new Intent());
        RecyclerView rows = info.findViewById(R.id.recycler_view);
        TextView more = info.findViewById(R.id.show_more_view);
        // Two rows show until more is asked for, and five after.
        assertEquals(2, rows.getAdapter().getItemCount());
        more.performClick();
        assertEquals(5, rows.getAdapter().getItemCount());
        idle();
        // After expanding, the last row is the UTM campaign with its value.
        assertTrue(texts(rows).endsWith(info.getString(R.string.utm_campaign) + "\nspring_sale\n"));
        assertEquals(info.getString(R.string.show_less), more.getText().toString());
        more.performClick();
        assertEquals(2, rows.getAdapter().getItemCount());

        info.findViewById(R.id.tvChannelJourney).performClick();
        // The click only records the started intent, so the journey page is then built from that
        // intent by hand.
        Intent started = shadowOf(info).getNextStartedActivity();
        assertEquals(ChannelJourney.class.getName(), started.getComponent().getClassName());
        ChannelJourney journey = Robolectric.buildActivity(ChannelJourney.class, started).setup().get();
        String shown = texts(journey.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Pricing") && shown.contains("Checkout"));
        FragmentManager pages = journey.getSupportFragmentManager();
        Fragment page = pages.getFragments().get(0);
        pages.beginTransaction().detach(page).commitNow(); // its view is made again, as on a return
        pages.beginTransaction().attach(page).commitNow();
        idle();
        // The page must fill its rebuilt view with the same texts and not leave it empty.
        assertEquals(shown, texts(journey.getWindow().getDecorView()));
    }
}
