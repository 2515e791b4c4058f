/*
 * Launches the main activity for the harness's signed-in agent, waits for a chat's "Thanks!" to
 * appear, then checks the whole screen for the My Chats heading and Ravi Kumar.
 */
package com.eltabex;

import static org.junit.Assert.assertTrue;

import com.eltabex.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher shows the home page with the signed-in agent's chats. */
public class StartTest extends AppHarness {

    @Test
    public void launcherShowsMyChatsOfTheSignedInAgent() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Thanks!"));
        String screen = texts(activity.getWindow().getDecorView());
        assertTrue(screen, screen.contains("My Chats"));
        assertTrue(screen, screen.contains("Ravi Kumar"));
    }
}
