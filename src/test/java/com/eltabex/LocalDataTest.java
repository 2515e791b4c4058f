/*
 * Checks three local-data pieces that need no server: the Room DAO for ChannelInfo rows, the
 * generated data-binding classes of a fixed list of layouts, and the single-choice behavior of
 * FilterDayAdapter. The DAO test runs its queries on a worker thread and blocks on the result, so
 * an assertion failure there fails the test through the future. The binding test inflates each
 * layout by name and checks both the generated class name and that each public View field was
 * bound.
 */
package com.eltabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.eltabex.adapters.FilterDayAdapter;
import com.eltabex.database.AppDatabase;
import com.eltabex.database.dao.ChannelInfoDao;
import com.eltabex.database.entity.ChannelInfo;
import com.eltabex.model.graph.DayModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.junit.Test;

/** The Room store of ChannelInfo, the data-binding layouts, the day items of the filter. */
public class LocalDataTest extends AppHarness {

    @Test
    public void channelInfoIsStoredUpdatedDeletedAndReadOffTheMainThread() throws Exception {
        AppDatabase database = AppDatabase.getAppDataBase(HippoApplication.getInstance());
        ChannelInfoDao dao = database.channelInfoDao();
        // On the main thread the query is refused with IllegalStateException, which is why the
        // rest runs on an executor.
        assertThrows(IllegalStateException.class, dao::getChannelInfo);
        // The get() at the end waits for the work and rethrows any assertion error wrapped in an
        // ExecutionException.
        Executors.newSingleThreadExecutor().submit(() -> {
            database.clearAllTables();
            dao.updateChannel(new ChannelInfo(101, 300));
            dao.updateChannel(new ChannelInfo(102, 100));
            dao.updateChannel(new ChannelInfo(103, 200));
            dao.updateChannel(new ChannelInfo(101, 50)); // replaces
            // Sets 102's updatedAt to 400; the time comes first, then the channel id.
            dao.updateChannelInfo(400, 102);
            // Rows come back by updatedAt ascending: 101 at 50, 103 at 200, 102 at 400.
            assertEquals("[101, 103, 102]", ids(dao.getChannelInfo()));
            // The overload taking a long keeps the rows whose updatedAt is below 300, here 101 and
            // 103.
            assertEquals("[101, 103]", ids(dao.getChannelInfo(300L)));
            assertEquals(400, dao.getChannelInfo(102).getUpdatedAt());
            dao.deleteChannelInfo(101);
            // Deletes by passing back the row that was read by id.
            dao.deleteChannels(dao.getChannelInfo(103));
            assertEquals("[102]", ids(dao.getChannelInfo()));
            // A missing id reads as null rather than throwing.
            assertNull(dao.getChannelInfo(101));
            return null;
        }).get();
    }

    @Test
    public void eachDataBindingLayoutBindsItsViews() throws Exception {
        Context context = new ContextThemeWrapper(HippoApplication.getInstance(), R.style.AppTheme);
        for (String layout : new String[] {"activity_broadcast_details", "custom_attribute", "fragment_people",
                "fragment_status", "fragment_type", "layout_broadcast_item_detail", "layout_broadcast_item_history",
                "layout_day_item", "layout_listview", "layout_loaddata", "layout_loadmore",
                "layout_members_item_details"}) {
            // Looks the layout up by name; an unknown name gives id 0.
            int id = context.getResources().getIdentifier(layout, "layout", context.getPackageName());
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), id, null, false);
            // The expected class name capitalizes each underscore-separated word and adds
            // BindingImpl, so layout_day_item gives LayoutDayItemBindingImpl.
            assertEquals(Arrays.stream(layout.split("_")).map(w -> Character.toUpperCase(w.charAt(0)) + w.substring(1))
                    .collect(Collectors.joining("", "", "BindingImpl")), binding.getClass().getSimpleName());
            // Every public field of a View type must have been bound to a view of the layout.
            for (Field field : binding.getClass().getFields()) {
                if (View.class.isAssignableFrom(field.getType())) {
                    assertNotNull(field.toString(), field.get(binding));
                }
            }
        }
    }

    @Test
    public void checkingADayItemUnchecksTheOthers() {
        List<Integer> chosen = new ArrayList<>();
        ArrayList<DayModel> days = new ArrayList<>();
        for (String name : new String[] {"Mon", "Tue", "Wed"}) {
            DayModel day = new DayModel();
            day.name = name;
            // The ids run 10, 11, 12, and only Mon starts checked.
            day.id = 10 + days.size();
            day.status = days.isEmpty();
            days.add(day);
        }
        // The adapter reports the id of each chosen day to the list.
        RecyclerView list = showList(activity -> new FilterDayAdapter(days, chosen::add));
        tap(withText(list, "Wed"));
        assertEquals("Wed\n", checked(list));
        tap(withText(list, "Mon"));
        assertEquals("Mon\n", checked(list));
        // Wed and then Mon were chosen, so the ids arrive as 12 and then 10.
        assertEquals(Arrays.asList(12, 10), chosen);
        // The model list itself is updated, not just the views.
        assertEquals("[true, false, false]", days.stream().map(d -> d.status).collect(Collectors.toList()).toString());
    }

    private static String ids(List<ChannelInfo> rows) {
        return rows.stream().map(ChannelInfo::getChannelId).collect(Collectors.toList()).toString();
    }
}
