/*
 * Shows MainFragment inside MainActivity's container and checks how its games, streams and cups
 * sections fill from the fake backend data. One test counts the items in each section; the other
 * empties the backend's cups for that test and restores them in finally, then checks that the cups
 * list collapses to zero height.
 */
package ru.melvivan.esport.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;

import org.junit.Test;

import ru.melvivan.esport.android.AppTest;
import ru.melvivan.esport.android.R;

public class MainFragmentTest extends AppTest {

    /** Nothing in the app opens MainFragment, so the test shows it in the main screen's container. */
    @Test
    public void shownMainFragmentFillsItsSections() {
        MainActivity activity = startMain(null);
        MainFragment fragment = MainFragment.newInstance();
        activity.go(fragment, true);
        waitFor(() -> fragment.getView() != null);
        View view = fragment.getView();
        RecyclerView games = view.findViewById(R.id.section_games_list);
        RecyclerView streams = view.findViewById(R.id.section_streams_list);
        ListView cups = view.findViewById(R.id.section_tournaments_list);
        // The adapters are set once the data arrives, so the test waits for all three before
        // counting.
        waitFor(() -> games.getAdapter() != null && streams.getAdapter() != null && cups.getAdapter() != null);

        // The counts match the fake backend's data: one game, four streams and four cups.
        assertEquals(1, games.getAdapter().getItemCount());
        assertEquals(4, streams.getAdapter().getItemCount());
        assertEquals(4, cups.getAdapter().getCount());
    }

    @Test
    public void noNearbyCupsCollapsesTheCupsList() {
        // The original cups array is kept so the finally block can put it back for later tests.
        JsonArray cups = backend.data().getAsJsonArray("cups");
        backend.data().add("cups", new JsonArray());
        try {
            MainActivity activity = startMain(null);
            MainFragment fragment = MainFragment.newInstance();
            activity.go(fragment, true);
            waitFor(() -> fragment.getView() != null);
            ListView list = fragment.getView().findViewById(R.id.section_tournaments_list);
            waitFor(() -> list.getAdapter() != null);

            // With no cups, the list's height is 0 while its divider height stays above 0.
            assertTrue(list.getDividerHeight() > 0);
            assertEquals(0, list.getLayoutParams().height);
        } finally {
            backend.data().add("cups", cups);
        }
    }
}
