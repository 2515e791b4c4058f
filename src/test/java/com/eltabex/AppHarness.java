package com.eltabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltabex.activities.ChannelInfoActivity;
import com.eltabex.activities.MainActivity;
import com.eltabex.eventbus.BusProvider;
import com.eltabex.fragments.HistoryFragment;
import com.eltabex.fragments.HomePagerFragment;
import com.eltabex.helper.ConnectionManager;
import com.eltabex.helper.ConversationApiHelper;
import com.eltabex.retrofit.RestClient;
import com.eltabex.utils.Utils;
import com.eltabex.utils.filelogger.LoggerObj;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.paperdb.Paper;

import stubserver.SignIn;
import stubserver.StubServer;

/**
 * What every app test shares: the backend stand-in on a free port, the app pointed at it through
 * the eltabex.server setting, the seeded agent signed in; and the app's singletons reset after
 * each test, since Robolectric keeps them between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected StubServer server;
    private ActivityController<MainActivity> launcher;

    @Before
    public void startServerAndSignIn() throws Exception {
        // Port 0 lets the system pick a free port, so tests never share one.
        server = StubServer.start(0);
        // Set before the clients are cleared, so the ones built next read this server's URL.
        System.setProperty("eltabex.server", server.url());
        // Drops the clients built for the previous test's server.
        RestClient.clearRestClients();
        // Signs in only once the server is up and the clients point at it.
        SignIn.signIn();
    }

    @After
    public void stopServer() throws Exception {
        if (launcher != null) {
            // Destroyed first, while the server and the connection are still up.
            launcher.destroy();
        }
        // the click guard keeps the last click's time, and Robolectric's clock restarts each test
        Field lastClick = Utils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // Put back to -1000, the same as Utils' starting value of -CLICK_GUARD_MILLIS, so the
        // first click of the next test goes ahead.
        lastClick.setLong(null, -1000L);
        ConnectionManager.INSTANCE.setForceStop(true);
        ConnectionManager.INSTANCE.setStopConnection(true); // a pending reconnect timer does nothing
        // fayeClient is static, so unless it is disconnected and nulled here it carries into the
        // next test.
        if (ConnectionManager.fayeClient != null) {
            ConnectionManager.fayeClient.disconnectServer();
            ConnectionManager.fayeClient = null;
        }
        // Both channel lists are cleared so the next test subscribes from scratch.
        ConnectionManager.INSTANCE.getMChannels().clear();
        ConnectionManager.INSTANCE.getMPendingChannels().clear();
        ConnectionManager.INSTANCE.setConnecting(false);
        BusProvider.getInstance().unregister(HippoApplication.getInstance());
        // The server is shut down only after the app's connection has been closed.
        server.shutdown();
        System.clearProperty("eltabex.server");
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        // Runs only the tasks that are due now; delayed ones wait until the looper's clock is
        // moved, as idleFor does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds, while network answers arrive; fails after 10 s. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds with a 50 ms sleep give about 10 s. Idling before the check lets callbacks
        // posted from network threads run first.
        for (int i = 0; i < 200; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            // A real sleep lets the server and the network threads make progress; the looper's
            // clock does not move.
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * The info screen of the seeded chat channelId as the chat screen starts it, plus the extras
     * of intent (deal_id, tag_data, ...), once the agents are fetched as the home page does; it
     * returns when the visitor's details are shown and the history page has had its first answer
     * (its loading box, a dialog, comes and goes with that answer).
     */
    protected ChannelInfoActivity openInfo(int channelId, Intent intent) throws InterruptedException {
        // Fetches the agents as the home page does; the wait below holds until they are stored.
        new ConversationApiHelper().apiGetAgents();
        waitFor(() -> HippoApplication.getInstance().getAgentsResponse() != null);
        intent.setClass(HippoApplication.getInstance(), ChannelInfoActivity.class)
                .putExtra("conversation", new Gson().toJson(server.conversation(channelId)));
        ChannelInfoActivity info = Robolectric.buildActivity(ChannelInfoActivity.class, intent).setup().get();
        waitFor(() -> ((TextView) info.findViewById(R.id.tvCustomerName)).length() > 0);
        // The history page is ready when it shows its no-conversation view or when its list has
        // rows. getView() is checked first so that requireView cannot throw.
        waitFor(() -> info.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HistoryFragment
                && f.getView() != null && (f.requireView().findViewById(R.id.llNoConversation).getVisibility() == View.VISIBLE
                || ((RecyclerView) f.requireView().findViewById(R.id.rvAll)).getAdapter().getItemCount() > 0)));
        return info;
    }

    /** Launches the launcher as the user does (closing one launched before); returns its chat tabs. */
    protected HomePagerFragment launchHome() {
        if (launcher != null) {
            launcher.destroy();
        }
        // setup() runs create, start and resume, and idle then runs what they posted.
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The main activity's first fragment holds the home pager among its children.
        return (HomePagerFragment) launcher.get().getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomePagerFragment).findFirst().get();
    }

    /** The activity that the menu page's button opens, once the home page has fetched the agents. */
    protected <T extends Activity> T openFromMenu(int button, Class<T> type) throws InterruptedException {
        Activity main = launchHome().requireActivity();
        waitFor(() -> HippoApplication.getInstance().getAgentsResponse() != null);
        main.findViewById(button).performClick();
        // Robolectric does not launch started activities, so the intent the click started is built
        // here by hand.
        return Robolectric.buildActivity(type, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** A finger's tap on view: its click runs while it shows pressed, as on a device. */
    protected static void tap(View view) {
        // The centre of the view. A view that has not been laid out has size 0 and is tapped at
        // 0,0.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up comes at the same time as down, well within the tap timeout, so the view counts it as
        // a click.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // View posts the click from its touch handling rather than calling it at once; idle runs
        // it.
        idle();
    }

    /** The first TextView under root showing text, or null. */
    protected static TextView withText(View root, String text) {
        // contentEquals compares the shown CharSequence whether or not it carries spans.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        // Depth first with children in order, and the root is checked before its children.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row (a child of list) that shows text. */
    protected static View rowWith(ViewGroup list, String text) {
        View view = withText(list, text);
        // Climbs up to the direct child of list; if text is not shown under list, view is null and
        // this throws.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The rows of the adapter made for a bare activity, in a vertical RecyclerView filling it. */
    protected static RecyclerView showList(Function<AppCompatActivity, RecyclerView.Adapter<?>> adapter) {
        // A bare AppCompatActivity gives the adapter a themed context.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter.apply(activity));
        activity.setContentView(list);
        // Lets the first layout bind the rows before they are read.
        idle();
        return list;
    }

    /** The texts of the checked boxes (CheckBox, RadioButton) under root, one per line. */
    protected static String checked(View root) {
        if (root instanceof CompoundButton) {
            // A checked box adds its text and a newline; an unchecked one adds nothing.
            return ((CompoundButton) root).isChecked() ? ((CompoundButton) root).getText() + "\n" : "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.append(checked(((ViewGroup) root).getChildAt(i)));
        }
        return out.toString();
    }

    /** Whether the app's stored log (Logger's entries in its Paper book) holds url with message. */
    protected static boolean logged(String url, String message) {
        // The default gives an empty list when nothing has been logged yet.
        CopyOnWriteArrayList<LoggerObj> log = Paper.book("logs").read("logger_data", new CopyOnWriteArrayList<>());
        return log.stream().anyMatch(e -> e.getUrl().equals(url) && e.getMessage().equals(message));
    }

    /** The texts of the shown views under root, one per line. */
    protected static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is INVISIBLE or GONE hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Every TextView adds a line, buttons and empty ones included, so an empty text gives
            // a blank line.
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
