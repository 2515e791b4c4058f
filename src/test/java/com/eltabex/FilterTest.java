/*
 * Opens the home page, switches between chat tabs and drives FilterActivity by hand. openFilter
 * captures the intent the filter icon starts for a result and builds the activity from it. apply
 * clicks Apply and hands the activity's result back to the home activity. The opened field carries
 * the captured intent from one to the other, so each apply follows the openFilter it answers.
 * Conversations load asynchronously from the stub server, so lists are read as text after waiting.
 * The filter icon's drawable shows whether the visible tab has a filter.
 */
package com.eltabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltabex.activities.FilterActivity;
import com.eltabex.fragments.HomePagerFragment;
import com.eltabex.helper.ConversationApiHelper;
import com.eltabex.model.AgentListModel;
import com.eltabex.utils.DateUtils;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A chat tab's filter, chosen in FilterActivity, narrows that tab's list. */
public class FilterTest extends AppHarness {
    /**
     * The request intent of the latest openFilter, needed again to return the filter's result.
     */
    private Intent opened;

    @Test
    public void agentsAndDatesChosenNarrowTheTabsList() throws Exception {
        // Formatted in UTC as the server sends it, so the two chats given this time fall in Today.
        String now = DateUtils.getInstance().convertToUTC(new Date(), false);
        server.conversation(101).date_time = now; // Asha's chat with Ravi
        server.conversation(104).date_time = now; // Tom's, not assigned
        HomePagerFragment home = launchHome();
        // Waits for the agent list so the filter opened later has agents to tick.
        waitFor(() -> !new ConversationApiHelper().getAgentData().isEmpty());
        View allChats = showTab(home, 1);
        waitFor(() -> texts(allChats).contains("It ships today")); // Vikram's chat with Sara, older

        FilterActivity filter = openFilter(home, true);
        // A snapshot before ticking, to compare the agent objects after the clicks.
        Set<AgentListModel> agents = new HashSet<>(filter.getAgentListModels());
        on(filter, "Asha Rao").performClick();
        on(filter, "Vikram Shah").performClick();
        assertTrue(agents.containsAll(filter.getAgentListModels())); // a ticked agent is still the same agent
        tap(on(filter, "Today"));
        // With two agents and Today ticked, only today's chat of a ticked agent remains. The
        // ticked agent's older chat and today's unassigned chat drop out.
        apply(home, filter);
        waitFor(() -> texts(allChats).contains("Thanks!"));
        assertFalse(texts(allChats).contains("It ships today"));
        assertFalse(texts(allChats).contains("Do you ship to Germany?"));
        // The filled icon marks the visible tab as filtered.
        assertEquals(R.drawable.ic_filter, icon(home));
        filter = openFilter(home, true);
        // Reopening the filter shows the saved choices ticked again.
        assertTrue(((CheckBox) on(filter, "Vikram Shah")).isChecked());
        assertTrue(((CheckBox) on(filter, "Today")).isChecked());
    }

    @Test
    public void eachTabKeepsItsOwnFilterAndIcon() throws Exception {
        HomePagerFragment home = launchHome();
        View myChats = showTab(home, 0);
        waitFor(() -> texts(myChats).contains("Thanks!"));
        FilterActivity filter = openFilter(home, false);
        // The my-chats tab does not offer the agent filter.
        assertEquals(View.GONE, filter.findViewById(R.id.agentFilterContainer).getVisibility());
        tap(on(filter, "Today")); // Ravi's chat is older
        apply(home, filter);
        waitFor(() -> texts(myChats).contains(home.getString(R.string.no_previous_conversation_found)));
        assertFalse(texts(myChats).contains("Thanks!"));
        assertEquals(R.drawable.ic_filter, icon(home));

        // The other tab keeps no filter, so it shows the unfilled icon and its full list.
        View allChats = showTab(home, 1);
        assertEquals(R.drawable.ic_filter_unslected, icon(home));
        assertTrue(texts(allChats).contains("Thanks!"));
        showTab(home, 0);
        assertEquals(R.drawable.ic_filter, icon(home));
        filter = openFilter(home, false);
        tap(on(filter, "Today")); // ticked from the tab's filter: this clears it
        apply(home, filter);
        waitFor(() -> texts(myChats).contains("Thanks!"));
        // With the filter cleared the icon goes back to unfilled.
        assertEquals(R.drawable.ic_filter_unslected, icon(home));
    }

    @Test
    public void fromDateAfterTheToDateIsRefusedUntilALaterToDate() throws Exception {
        FilterActivity filter = openFilter(launchHome(), false);
        tap(on(filter, "Custom"));
        filter.findViewById(R.id.totxt).performClick();
        pick(-30); // the first day of the default range
        filter.findViewById(R.id.fromtxt).performClick();
        // Ten days ago is later than the to date already picked, so the range is inverted.
        pick(-10);
        filter.findViewById(R.id.btnApplyFilter).performClick();
        // The inverted range is refused with a toast, and the filter stays open.
        assertEquals(filter.getString(R.string.filter_invalid_dates), ShadowToast.getTextOfLatestToast());
        assertFalse(filter.isFinishing());
        filter.findViewById(R.id.totxt).performClick();
        // A to date of today puts from before to, so Apply now closes the filter.
        pick(0);
        filter.findViewById(R.id.btnApplyFilter).performClick();
        assertTrue(filter.isFinishing());
    }

    @Test
    public void theDefaultCustomRangeShowsAgainWhenTheFilterReopens() throws Exception {
        HomePagerFragment home = launchHome();
        FilterActivity filter = openFilter(home, false);
        tap(on(filter, "Custom"));
        // The from date the Custom option fills in by default must still show when the filter is
        // reopened.
        String from = ((TextView) filter.findViewById(R.id.fromtxt)).getText().toString();
        apply(home, filter);
        filter = openFilter(home, false);
        assertEquals(from, ((TextView) filter.findViewById(R.id.fromtxt)).getText().toString());
    }

    /** Taps the tab at position; returns its list's page. */
    private static View showTab(HomePagerFragment home, int position) {
        ((TabLayout) home.requireView().findViewById(R.id.tabs)).getTabAt(position).view.performClick();
        // Idles a second of main-looper time so the tab switch and the page scroll run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.requireView().findViewById(R.id.pagerView).computeScroll(); // the frame ending the page's scroll
        // Page fragments are matched by their position argument, since the child fragment list
        // need not follow tab order.
        return home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f.requireArguments().getInt("position") == position).findFirst().get().requireView();
    }

    /** Taps the filter icon and opens the FilterActivity it asks for, which is for allChats. */
    private FilterActivity openFilter(HomePagerFragment home, boolean allChats) {
        home.requireView().findViewById(R.id.filter).performClick();
        opened = shadowOf(home.requireActivity()).getNextStartedActivityForResult().intent;
        // The default is the opposite of the expected value, so a missing extra fails too.
        assertEquals(allChats, opened.getBooleanExtra("isAllChat", !allChats));
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(FilterActivity.class, opened).setup().get();
    }

    /** Taps Apply and hands its result back to the home page. */
    private void apply(HomePagerFragment home, FilterActivity filter) {
        filter.findViewById(R.id.btnApplyFilter).performClick();
        assertTrue(filter.isFinishing());
        // Delivers the filter's result code and data to the home activity as if the filter had
        // returned to it.
        shadowOf(home.requireActivity()).receiveResult(opened, shadowOf(filter).getResultCode(),
                shadowOf(filter).getResultIntent());
        // Gives the page time to reload its list with the new filter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static TextView on(FilterActivity filter, String text) {
        return withText(filter.getWindow().getDecorView(), text);
    }

    private static int icon(HomePagerFragment home) {
        ImageView icon = home.requireView().findViewById(R.id.filter);
        // The resource id the icon's current drawable was created from.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** Picks the day daysFromToday in the date picker shown. */
    private static void pick(int daysFromToday) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        // Calendar and DatePickerDialog both count months from zero, so the month passes through
        // unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date listener the confirm button posted.
        idle();
    }
}
