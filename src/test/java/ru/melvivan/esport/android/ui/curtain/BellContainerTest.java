/*
 * Checks the notification bell of MainActivity. It covers the unread mark on its toolbar item, the
 * curtain list of events, marking shown events read, deleting one event or all of them, and that
 * no events reach a destroyed screen or an anonymous user. Poll timing is driven by hand: each
 * test advances a TestScheduler that RxJavaPlugins hands out as the computation scheduler. Between
 * polls, the events of users u1 and u2 in the backend data are edited in place, so the next poll
 * sees the change.
 */
package ru.melvivan.esport.android.ui.curtain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ru.melvivan.esport.android.AppTest;
import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.ui.MainActivity;
import ru.melvivan.esport.android.ui.web.WebFragment;

/**
 * BellService polls on the computation scheduler; a test scheduler, fresh for each app, lets a
 * test make the poll happen.
 */
public class BellContainerTest extends AppTest {
    /**
     * Static because the scheduler handler, installed once for the class, reads this field on
     * every call.
     */
    private static TestScheduler clock;

    @BeforeClass
    public static void useClock() {
        clock = new TestScheduler();
        // The lambda reads the field each time it is called, so later reassignments take effect
        // without reinstalling the handler.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void newClock() {
        // A fresh scheduler after each test keeps the previous app's queued poll tasks from firing
        // when the next test advances time.
        clock = new TestScheduler();
    }

    @AfterClass
    public static void resetClock() {
        // Passing null restores RxJava's default computation scheduler for the test classes that
        // run later.
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    @Test
    public void bellShowsEventsMarksThemReadAndOpensALink() {
        MainActivity activity = startMain("token-alice");
        // The test expects one second of scheduler time to bring the first poll, after which alice
        // has unread events and the bell title gains its trailing dot.
        poll(1, () -> bellService().hasUnread());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        waitFor(() -> "Уведомления •".equals(String.valueOf(toolbar.getMenu().findItem(R.id.action_bell).getTitle())));

        toolbar.getMenu().performIdentifierAction(R.id.action_bell, 0);
        RecyclerView list = activity.findViewById(R.id.bell_notify_list);
        // Alice's events (user u1) are expected to number three; the first row's content joins the
        // cup name with the event text.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("PUBG Winter Cup, you are registered for PUBG Winter Cup",
                ((TextView) list.getChildAt(0).findViewById(R.id.item_bell_content)).getText().toString().trim());
        // Opening the curtain marks the shown events read in the backend data; the test checks
        // that events 0 and 1 of u1 are READ.
        waitFor(() -> "READ".equals(event("u1", 0).get("status").getAsString())
                && "READ".equals(event("u1", 1).get("status").getAsString()));
        // Removing the third event from the backend and advancing 30 seconds lets the next poll
        // shrink the list to two rows and clear the unread mark.
        events("u1").remove(2);
        poll(30, () -> !bellService().hasUnread() && list.getChildCount() == 2);

        // The first row's link opens a web page inside the main screen and hides the curtain.
        list.getChildAt(0).findViewById(R.id.item_bell_action_ref).performClick();
        waitFor(() -> shown(activity) instanceof WebFragment);
        assertTrue(shown(activity).getArguments()
                .getString("loadUrl").endsWith("/cups/pubg-winter-cup"));
        assertEquals(View.GONE, activity.findViewById(R.id.bell_root).getVisibility());
    }

    @Test
    public void deleteRemovesOneEventOrAllAndAFailedDeleteKeepsIt() {
        MainActivity activity = startMain("token-bob");
        poll(1, () -> bellService().hasUnread());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_bell, 0);
        RecyclerView list = activity.findViewById(R.id.bell_notify_list);
        waitFor(() -> list.getChildCount() == 2);

        // Closing the second row deletes that event on the backend too, leaving u2 with one event.
        list.getChildAt(1).findViewById(R.id.item_bell_close).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(1, events("u2").size());

        // Removing the remaining event from the backend first makes its delete request fail, so
        // the row stays and an error toast appears.
        events("u2").remove(0);
        list.getChildAt(0).findViewById(R.id.item_bell_close).performClick();
        waitFor(() -> "Невозможно удалить сообщение".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getChildCount());

        // The delete-all action empties the adapter and hides the curtain.
        activity.findViewById(R.id.bell_action_delete).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.GONE, activity.findViewById(R.id.bell_root).getVisibility());
    }

    @Test
    public void destroyedScreenGetsNoMoreEvents() {
        // The token is saved before the activity is built, and the test waits for authorization
        // before destroying the screen; the list is looked up while the activity still exists.
        storageService().setAuthToken("token-alice");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> accountService().isAuthorized());
        RecyclerView list = screen.get().findViewById(R.id.bell_notify_list);
        screen.pause().stop().destroy();

        // A poll after destroy still fills the service's events, yet the destroyed screen's
        // adapter must stay empty.
        poll(1, () -> !bellService().events().getValue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void anonymousUserGetsNoEventsRequest() throws InterruptedException {
        List<String> requests = new ArrayList<>();
        // Collects every message logged under the okhttp3.OkHttpClient logger, to see which
        // requests the app sends.
        Handler log = new Handler() {
            public void publish(LogRecord record) { requests.add(record.getMessage()); }
            public void flush() {}
            public void close() {}
        };
        Logger.getLogger("okhttp3.OkHttpClient").addHandler(log);
        startMain(null);
        // Advancing 31 seconds, more than the 30 the first test uses between polls, and then
        // sleeping gives any events request time to be sent and logged.
        clock.advanceTimeBy(31, TimeUnit.SECONDS);
        Thread.sleep(1000);
        Logger.getLogger("okhttp3.OkHttpClient").removeHandler(log);

        // Apps of earlier test classes still poll their own (stopped) stand-ins.
        assertTrue(requests.stream().noneMatch(line -> line.contains(url("/api/events"))));
        // This positive check shows that requests do get logged, so the absence of an events
        // request means something.
        assertTrue(requests.stream().anyMatch(line -> line.startsWith("--> GET " + url("/"))));
    }

    /**
     * Time must be advanced before waiting, because scheduled polls run only when the
     * TestScheduler is advanced.
     */
    private static void poll(int seconds, BooleanSupplier then) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        waitFor(then);
    }

    private static JsonArray events(String user) {
        // Returns the live backend array, so edits to it change what the next request sees.
        return backend.data().getAsJsonObject("events").getAsJsonArray(user);
    }

    private static JsonObject event(String user, int i) {
        return events(user).get(i).getAsJsonObject();
    }
}
