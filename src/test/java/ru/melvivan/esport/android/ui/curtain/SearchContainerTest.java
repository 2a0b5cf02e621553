/*
 * Types queries into the toolbar SearchView of MainActivity and checks the search curtain. It
 * covers the three result lists (channels, users, videos), their headers, the not-found line, the
 * panel hiding on an empty query, and that a failed request does not stop later searches. Results
 * come from the backend data, so the expected titles and row counts assume users, channels and
 * videos named as in that data. One test adds a malformed video to that shared data and removes it
 * again in a finally block.
 */
package ru.melvivan.esport.android.ui.curtain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;

import ru.melvivan.esport.android.AppTest;
import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.ui.MainActivity;
import ru.melvivan.esport.android.ui.web.WebActivity;

public class SearchContainerTest extends AppTest {

    @Test
    public void queryShowsMatchesAndTapOpensThePage() {
        MainActivity activity = startMain(null);
        type(activity, "alice");
        RecyclerView users = activity.findViewById(R.id.search_users_list);
        // The three sections arrive in one search answer, so once the users row appears, the other
        // lists are read right away.
        waitFor(() -> users.getChildCount() == 1);

        assertEquals("Alice plays PUBG", firstTitle(activity, R.id.search_channels_list, R.id.listview_stream_title));
        assertEquals("alice", firstTitle(activity, R.id.search_users_list, R.id.listview_item_title));
        assertEquals("Alice vs Bob showmatch", firstTitle(activity, R.id.search_videos_list, R.id.listview_stream_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_users_header).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_not_found).getVisibility());

        // A user row opens that user's page in a separate WebActivity, with the page path ending
        // in the user name.
        users.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("loadUrl").endsWith("/user/alice"));

        // An empty query hides the whole panel that holds the lists.
        type(activity, "");
        View panel = (View) users.getParent();
        waitFor(() -> panel.getVisibility() == View.GONE);
    }

    @Test
    public void sectionWithoutResultIsHiddenAndNoMatchSaysNotFound() {
        MainActivity activity = startMain(null);
        // This query matches videos only, so sections without results hide both their header and
        // list; the not-found line stays hidden because something matched.
        type(activity, "pubg");
        RecyclerView videos = activity.findViewById(R.id.search_videos_list);
        waitFor(() -> videos.getChildCount() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.search_channels_header).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_users_list).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_not_found).getVisibility());

        // A query with no match at all shows the not-found line and hides every section.
        type(activity, "nobody-here");
        waitFor(() -> activity.findViewById(R.id.search_not_found).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, videos.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_videos_header).getVisibility());
    }

    /** The stand-in fails a search that finds a video whose channel is no id. */
    @Test
    public void failedQueryLeavesLaterQueriesSearching() {
        // The channel here is an object, not an id string. The backend's videoOut calls
        // getAsString on it, which throws, and its exchange catch then answers HTTP 500.
        JsonObject broken = new JsonObject();
        broken.addProperty("title", "broken");
        broken.add("channel", new JsonObject());
        backend.data().getAsJsonArray("videos").add(broken);
        try {
            List<String> log = httpLog();
            MainActivity activity = startMain(null);
            type(activity, "broken");
            waitFor(() -> log.stream().anyMatch(line -> line.startsWith("<-- 500") && line.contains(url("/api/search/broken"))));

            type(activity, "nobody-here");
            waitFor(() -> activity.findViewById(R.id.search_not_found).getVisibility() == View.VISIBLE);
        } finally {
            // Restores the shared backend data even when the test fails, so later tests do not
            // find the broken video.
            backend.data().getAsJsonArray("videos").remove(broken);
        }
    }

    /** The search item is hidden on the main screen, but its SearchView is the one the curtain listens to. */
    private static void type(MainActivity activity, String query) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar menu is filled after the activity starts, so the search item may not exist
        // yet.
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
    }

    private static String firstTitle(MainActivity activity, int list, int title) {
        // Reads the title view of a list's first row; the list must already have at least one
        // child laid out.
        return ((TextView) ((RecyclerView) activity.findViewById(list)).getChildAt(0).findViewById(title)).getText().toString();
    }
}
