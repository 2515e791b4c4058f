/*
 * Drives the home page through the shared harness and checks two things: the online switch and the
 * chat tab strip. The switch tests tap the switch and watch both its checked state and the status
 * the stub server stores for agent 4. They cover a normal press, no network, a refused request and
 * an answer that arrives after the page has been replaced. The tab tests change keys of the stored
 * user's business_property and launch a new page after each change.
 */
package com.eltabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.eltabex.fragments.HomePagerFragment;
import com.eltabex.model.LoginResponse.UserData;
import com.eltabex.utils.SwitchButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.SignIn;

/** The home page's chat tabs follow the business settings; the online switch. */
public class HomeTest extends AppHarness {

    @Test
    public void switchPressedByTheUserStoresTheStatusOnTheServer() throws Exception {
        // The switch starts checked, which stands for AVAILABLE, as the last assert of the next
        // test shows on the server.
        SwitchButton online = launchHome().requireView().findViewById(R.id.switchOnline);
        assertTrue(online.isChecked());
        tap(online);
        // The status is stored asynchronously, so the test waits for the server's copy before it
        // checks the switch.
        waitFor(() -> "AWAY".equals(server.agent(4).online_status));
        assertFalse(online.isChecked());
    }

    @Test
    public void switchFlipsBackWhenTheStatusCannotBeStored() throws Exception {
        SwitchButton online = launchHome().requireView().findViewById(R.id.switchOnline);
        ConnectivityManager network = (ConnectivityManager) HippoApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored for the second half of the test.
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network the tap is answered at once with a toast, and the switch stays
        // checked.
        shadowOf(network).setActiveNetworkInfo(null);
        tap(online);
        assertEquals(HippoApplication.getInstance().getString(R.string.fugu_unable_to_connect_internet),
                ShadowToast.getTextOfLatestToast());
        assertTrue(online.isChecked());

        shadowOf(network).setActiveNetworkInfo(connected);
        // Now the request is sent and refused; the switch flips on the tap, and the test waits
        // until it flips back.
        server.refuse(500);
        tap(online);
        waitFor(online::isChecked);
        assertEquals("The server refuses requests (HTTP 500)", ShadowToast.getTextOfLatestToast());
        // The server still holds the status it had before the refused press.
        assertEquals("AVAILABLE", server.agent(4).online_status);
    }

    /** The answer to a switch press arrives after the home page has closed. */
    @Test
    public void statusAnswersAfterTheHomePageClosedAreStoredOrShown() throws Exception {
        pressAndClose();
        // First round: the answer comes after the page closed and is still written to the locally
        // saved user.
        waitFor(() -> "AWAY".equals(HippoApplication.getInstance().getUserData().getOnlineStatus()));

        // Second round: a refused answer after the page closed is still reported as a toast, and
        // the server keeps AWAY from the first round.
        server.refuse(500);
        pressAndClose();
        waitFor(() -> "The server refuses requests (HTTP 500)".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("AWAY", server.agent(4).online_status);
    }

    @Test
    public void tabsFollowTheBusinessSettings() throws Exception {
        // the seeded business hides All Chats from all but admins and has P2P chats on
        assertEquals("[My Chats, All Chats, P2P Chats]", tabs(launchHome()));
        SignIn.signIn(5);
        assertEquals("[My Chats, P2P Chats]", tabs(launchHome()));
        // Each business() call edits the saved user, and the next launchHome builds a page from
        // it.
        business("hide_all_chat_tab", false);
        business("p2p_enabled", 0);
        assertEquals("[My Chats, All Chats]", tabs(launchHome()));
        business("hide_all_chat_tab", true);
        // With a single tab the strip is hidden, and tabs() reports a hidden strip as an empty
        // list.
        assertEquals("one page, no tab strip", "[]", tabs(launchHome()));
    }

    /** Presses the switch of a new home page and closes the page before the answer comes. */
    private void pressAndClose() {
        SwitchButton online = launchHome().requireView().findViewById(R.id.switchOnline);
        synchronized (server) { // the server answers once the page is gone
            // The pressed state is set before toggle so the change looks like a touch by the user
            // rather than a set from code.
            online.setPressed(true);
            online.toggle();
            // Launching a new home page replaces the one whose switch was pressed, while the lock
            // is still held.
            launchHome();
        }
    }

    /** The titles of the shown tab strip. */
    private static String tabs(HomePagerFragment home) {
        TabLayout strip = home.requireView().findViewById(R.id.tabs);
        List<CharSequence> titles = new ArrayList<>();
        // The visibility check sits in the loop condition, so a strip that is not VISIBLE yields
        // no titles; a hidden strip holding two tabs still gives [].
        for (int i = 0; strip.getVisibility() == View.VISIBLE && i < strip.getTabCount(); i++) {
            titles.add(strip.getTabAt(i).getText());
        }
        return titles.toString();
    }

    private static void business(String key, Object value) {
        Gson gson = new Gson();
        // Round-trips the saved user through a Gson tree so one business_property key can be set,
        // then saves it; false and 0 go in as a JSON boolean and a JSON number.
        JsonObject user = gson.toJsonTree(HippoApplication.getInstance().getUserData()).getAsJsonObject();
        user.getAsJsonObject("business_property").add(key, gson.toJsonTree(value));
        HippoApplication.getInstance().saveUserData(gson.fromJson(user, UserData.class));
    }
}
