/*
 * Checks three things against the harness's signed-in agent and test server: the analytics tab
 * pages, the rows of the agent analytics adapter, and the date choices on the filter screen. The
 * tab tests find the analytics fragment inside the launched home page and read, through
 * Robolectric's WebView shadow, the URL each tab's page loaded. The row test parses JSON rows and
 * renders them in a bare list. The filter test taps each choice, then reads the ticks and the
 * filter model.
 */
package com.eltabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.eltabex.activities.FilterActivity;
import com.eltabex.adapters.AgentAnalyticsAdapter;
import com.eltabex.fragments.AnalyticsWebFragment;
import com.eltabex.model.AnalyticsDatum;
import com.eltabex.model.LoginResponse.UserData;
import com.eltabex.model.graph.AgentsDatum;
import com.eltabex.utils.DateUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The analytics pages of the agent, the agent analytics rows, the date filter choices. */
public class AnalyticsTest extends AppHarness {

    @Test
    public void oneTabPerAnalyticsLinkEachPageLoadingItsLink() {
        // The analytics fragment is a child of the home pager's parent fragment, not of the pager
        // itself, so the search starts one level up.
        Fragment analytics = launchHome().requireParentFragment().getChildFragmentManager().getFragments()
                .stream().filter(f -> f instanceof AnalyticsWebFragment).findFirst().get();
        TabLayout tabs = analytics.requireView().findViewById(R.id.tabs);
        // Two tabs, one for each analytics link in the seeded agent's user data.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Overview", tabs.getTabAt(0).getText());
        assertEquals("Agents", tabs.getTabAt(1).getText());
        assertEquals("https://analytics.example.com/overview", loaded(analytics, 0));
        assertNull(loaded(analytics, 1)); // a later page loads when first shown
        tabs.getTabAt(1).select();
        // Idling lets the page for the newly selected tab be created and start its load before the
        // check.
        idle();
        assertEquals("https://analytics.example.com/agents", loaded(analytics, 1));
    }

    /** A tab beyond the pages kept alive gets a new page, marked shown before it is created. */
    @Test
    public void aDistantTabLoadsItsLinkWhenSelected() {
        // Adding pages 3 to 7 to the stored user data gives seven tabs in all; the data is saved
        // before launch, so the home page reads it.
        UserData user = HippoApplication.getInstance().getUserData();
        for (int i = 3; i <= 7; i++) {
            user.getAnalyticsListData().add(new AnalyticsDatum("Page " + i, "https://analytics.example.com/" + i));
        }
        HippoApplication.getInstance().saveUserData(user);
        Fragment analytics = launchHome().requireParentFragment().getChildFragmentManager().getFragments()
                .stream().filter(f -> f instanceof AnalyticsWebFragment).findFirst().get();
        ((TabLayout) analytics.requireView().findViewById(R.id.tabs)).getTabAt(6).select();
        // Index 6 is the seventh tab, whose link ends in 7.
        idle();
        assertEquals("https://analytics.example.com/7", loaded(analytics, 6));
    }

    @Test
    public void agentRowsShowCountsAndFirstResponseTimes() {
        // The unquoted keys and names parse because Gson's fromJson on a String reads leniently.
        AgentsDatum[] rows = new Gson().fromJson("[{agent_name: Asha, currently_assigned: 3,"
                + " currently_replied: 2, currently_closed: 1, avg_first_response: 125.9}, {agent_name: Vikram,"
                + " currently_assigned: 0, currently_replied: 0, currently_closed: 4, avg_first_response: 45}]",
                AgentsDatum[].class);
        RecyclerView list = showList(a -> new AgentAnalyticsAdapter(a, new ArrayList<>(Arrays.asList(rows))));
        // Each row shows name, assigned, replied, closed, then the average first response: 125.9 s
        // becomes 2m 5s (the fraction dropped, 125 = 2×60 + 5) and 45 becomes 45s; the empty line
        // after each row is a shown TextView with no text.
        assertEquals("Asha\n3\n2\n1\n2m 5s\n\nVikram\n0\n0\n4\n45s\n\n", texts(list));
    }

    @Test
    public void eachDateChoiceTicksAloneAndStartsItsRange() {
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
        View list = filter.findViewById(R.id.search_list);
        String[] choices = {"Yesterday", "Last 7 days", "Last 30 days"};
        // Yesterday starts one day back; the seven- and thirty-day ranges start 6 and 29 days
        // back, so today counts as one of their days.
        int[] daysBack = {1, 6, 29};
        for (int i = 0; i < choices.length; i++) {
            tap(withText(list, choices[i]));
            assertEquals(choices[i] + "\n", checked(list));
            // The three choices set date positions 2, 3 and 4 in turn.
            assertEquals(i + 2, filter.getFilterModel().getDatePos());
            // The expected start is the current moment less the days back, put through DateUtils'
            // UTC conversion.
            assertEquals(DateUtils.getInstance().convertToUTC(DateTime.now().minusDays(daysBack[i]).toDate(), true),
                    filter.getFilterModel().getFromDate());
        }
        View custom = filter.findViewById(R.id.customLayout);
        // Custom shows the layout for picking dates by hand, and a later choice such as Today
        // hides it again.
        tap(withText(list, "Custom"));
        assertEquals("Custom\n", checked(list));
        assertEquals(View.VISIBLE, custom.getVisibility());
        tap(withText(list, "Today"));
        assertEquals(View.GONE, custom.getVisibility());
    }

    private static String loaded(Fragment analytics, int position) {
        // Pages are matched by the position argument each page fragment carries, not by their
        // order in the fragment manager, so pages created out of order still match.
        Fragment page = analytics.getChildFragmentManager().getFragments().stream()
                .filter(f -> f.requireArguments().getInt("position") == position).findFirst().get();
        // The WebView shadow records the last URL passed to loadUrl; null means the page has
        // loaded nothing yet.
        return shadowOf((WebView) page.requireView().findViewById(R.id.webView)).getLastLoadedUrl();
    }
}
