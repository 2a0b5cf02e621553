/*
 * Runs MainActivity under Robolectric against the fake backend and checks its tabs, toolbar,
 * drawer, notification curtain and back handling, signed in with a test token or anonymous.
 * Helpers poll until the wanted fragment is shown, count ViewPager pages, force the drawer's draw
 * passes and wait a fixed second so background loads can finish. Tests that change the backend or
 * its data restore it in finally blocks, because later tests share it.
 */
package ru.melvivan.esport.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ru.melvivan.esport.android.AppTest;
import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.streaming.ui.StreamingActivity;
import ru.melvivan.esport.android.ui.about.AboutFragment;
import ru.melvivan.esport.android.ui.ladder.LadderFragment;
import ru.melvivan.esport.android.ui.tournaments.CupsFragment;
import ru.melvivan.esport.android.ui.web.WebFragment;
import ru.melvivan.esport.android.ui.web.WebLoginFragment;

public class MainActivityTest extends AppTest {

    /**
     * Polls until the fragment shown has the given type, then returns it cast to that type.
     */
    private static <T extends Fragment> T waitShown(MainActivity activity, Class<T> type) {
        waitFor(() -> type.isInstance(shown(activity)));
        return type.cast(shown(activity));
    }

    /**
     * The drawer slides in draw passes, which Robolectric does not run by itself; a second of
     * the looper's time ends the slide.
     */
    private static boolean drawerOpen(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Drawing the decor view into a 1x1 bitmap runs a draw pass, which moves the drawer's
        // slide forward.
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        return activity.drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /**
     * Lets a signed-in start finish both its loads, the anonymous one and the signed-in one.
     */
    private static void settle() {
        // waitFor serves as a timed pause here: the condition holds only once a real second has
        // passed after the deadline was fixed.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static int pages(Fragment fragment, int id) {
        ViewPager pager = fragment.requireView().findViewById(id);
        // An adapter that is not set yet counts as 0 pages, so callers can poll before the lists
        // load.
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    @Test
    public void mainTabShowsNearestAndBigPrizeCupsAndLadders() {
        MainFragment2 main = waitShown(startMain("token-alice"), MainFragment2.class);
        // The lists are counted only after the big-prize list has pages and a settle pause has
        // passed, so both the anonymous load and the signed-in load have finished.
        waitFor(() -> pages(main, R.id.section_tournaments_big_list) > 0);
        settle();

        assertEquals(2, pages(main, R.id.section_ladder_list));
        assertEquals(5, pages(main, R.id.section_tournaments_nearest_list));
        assertEquals(3, pages(main, R.id.section_tournaments_big_list));
        // A height above 0 shows that each list was laid out with content and not left collapsed.
        assertTrue(main.ladderList.getHeight() > 0 && main.tournamentsNearestList.getHeight() > 0
                && main.tournamentsBigList.getHeight() > 0);
    }

    @Test
    public void ladderTabListsTheLadders() {
        MainActivity activity = startMain(null);
        activity.bottomNavigation.setSelectedItemId(R.id.nav_action_ladder);

        LadderFragment ladder = waitShown(activity, LadderFragment.class);
        RecyclerView list = ladder.requireView().findViewById(R.id.section_ladder_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3); // a header and two ladders
    }

    @Test
    public void ladderTabBackFromALadderPageLoadsOncePerAccount() {
        MainActivity activity = startMain("token-alice");
        activity.bottomNavigation.setSelectedItemId(R.id.nav_action_ladder);
        RecyclerView list = waitShown(activity, LadderFragment.class).requireView().findViewById(R.id.section_ladder_list);
        waitFor(() -> list.getChildCount() == 3);
        // Child 0 is the header, so child 1 is the first ladder, whose page opens as a
        // WebFragment.
        list.getChildAt(1).performClick();
        waitShown(activity, WebFragment.class);
        activity.onBackPressed();
        RecyclerView again = waitShown(activity, LadderFragment.class).requireView().findViewById(R.id.section_ladder_list);
        waitFor(() -> again.getChildCount() == 3);
        settle();

        // The log is fetched before authorizing again and read after it; exactly one GET of
        // /api/ladder must appear in it.
        List<String> log = httpLog();
        app().attemptAuthorize();
        settle();
        assertEquals(1, log.stream().filter(line -> line.startsWith("--> GET " + url("/api/ladder"))).count());
    }

    @Test
    public void cupsTabListsTheCupsOfASignedInUser() {
        MainActivity activity = startMain("token-alice");
        activity.bottomNavigation.setSelectedItemId(R.id.nav_action_cups);

        CupsFragment cups = waitShown(activity, CupsFragment.class);
        // Seven pages are expected from the backend data for this signed-in user.
        waitFor(() -> pages(cups, R.id.section_tournaments_all_list) == 7);
    }

    @Test
    public void profileTabShowsTheUserPageWhenSignedIn() {
        MainActivity activity = startMain("token-alice");
        activity.bottomNavigation.setSelectedItemId(R.id.nav_action_profile);

        WebFragment web = waitShown(activity, WebFragment.class);
        assertTrue(web.requireArguments().getString("loadUrl").endsWith("/user/alice"));
    }

    @Test
    public void profileTabAsksAnonymousToSignIn() {
        MainActivity activity = startMain(null);
        activity.bottomNavigation.setSelectedItemId(R.id.nav_action_profile);
        // Idling shows the sign-in dialog, and the profile item must stay unchecked because the
        // tab was refused.
        shadowOf(Looper.getMainLooper()).idle();

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Необходимо авторизоваться", message.getText().toString());
        assertFalse(activity.bottomNavigation.getMenu().findItem(R.id.nav_action_profile).isChecked());
    }

    @Test
    public void aboutOpensFromTheOptionsMenu() {
        MainActivity activity = startMain(null);
        activity.toolbar.getMenu().performIdentifierAction(R.id.nav_action_about, 0);

        waitShown(activity, AboutFragment.class);
    }

    @Test
    public void mainTabSaysNoInternetWhenTheBackendIsDown() {
        // The backend stops before the app starts, so the first load fails; it restarts in finally
        // so later tests still reach it.
        backend.stop();
        try {
            MainFragment2 main = waitShown(startMain(null), MainFragment2.class);
            waitFor(() -> main.noInternetView.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, main.contentView.getVisibility());
        } finally {
            startBackend();
        }
    }

    @Test
    public void pullToRefreshReloadsTheMainTab() throws Exception {
        MainFragment2 main = waitShown(startMain("token-alice"), MainFragment2.class);
        waitFor(() -> pages(main, R.id.section_ladder_list) == 2);
        settle();
        // Adding a copy of the first ladder gives the backend a third one, so a real reload
        // changes the page count from 2 to 3.
        JsonArray ladders = backend.data().getAsJsonArray("ladders");
        ladders.add(ladders.get(0));
        try {
            SwipeRefreshLayout pull = main.requireView().findViewById(R.id.pull_to_refresh);
            // Refresh is triggered by reading SwipeRefreshLayout's private mListener field and
            // calling it directly.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // The spinner is turned on first, so the later assertion shows that the fragment
            // turned it off when loading finished.
            pull.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
            waitFor(() -> pages(main, R.id.section_ladder_list) == 3);
            assertFalse(pull.isRefreshing());
        } finally {
            // Removing index 2, the added copy, restores the shared backend data.
            ladders.remove(2);
        }
    }

    @Test
    public void toolbarShowsTheAccountAndItsChannel() {
        MainActivity activity = startMain("token-alice");
        waitFor(() -> activity.toolbarSubscribers.getText().length() > 0);

        assertEquals("alice", activity.nickName.getText().toString());
        // The subscriber count is shown with its Russian plural form, as in "2 подписчика".
        assertEquals("2 подписчика", activity.toolbarSubscribers.getText().toString());
        assertEquals("Начать трансляцию", activity.toolbarButton.getText().toString());
        // A tap on the avatar opens the signed-in user's page.
        activity.avatar.performClick();
        WebFragment web = waitShown(activity, WebFragment.class);
        assertTrue(web.requireArguments().getString("loadUrl").endsWith("/user/alice"));
    }

    @Test
    public void anonymousToolbarOffersSignIn() {
        MainActivity activity = startMain(null);
        // contentEquals compares against the CharSequence returned by getText, which may not be a
        // String.
        waitFor(() -> "Войти".contentEquals(activity.toolbarButton.getText()));

        assertEquals(activity.getString(R.string.label_account_anonymous), activity.nickName.getText().toString());
        activity.toolbarButton.performClick();
        waitShown(activity, WebLoginFragment.class);
    }

    @Test
    public void primaryButtonStartsStreamingForAChannelOwner() {
        MainActivity activity = startMain("token-alice");
        // The button opens streaming only after the channel has loaded and is active.
        waitFor(() -> accountService().getChannel().getValue().isActive());
        activity.toolbarButton.performClick();

        assertEquals(StreamingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerOpensTabsAndAbout() {
        MainActivity activity = startMain(null);
        // The drawer opens without animation so the menu can be used at once; choosing an item is
        // expected to close it.
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_action_ladder, 0);

        waitShown(activity, LadderFragment.class);
        waitFor(() -> !drawerOpen(activity));
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_action_about, 0);
        waitShown(activity, AboutFragment.class);
    }

    @Test
    public void drawerSignsOut() {
        MainActivity activity = startMain("token-alice");
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_action_logout, 0);

        waitFor(() -> "Войти".contentEquals(activity.toolbarButton.getText()));
        assertFalse(accountService().isAuthorized());
        assertNull(storageService().getAuthToken());
    }

    /**
     * Each back press undoes one layer in a fixed order: the drawer first, then the notification
     * curtain, then the fragment back stack.
     */
    @Test
    public void backClosesTheDrawerThenTheCurtainThenPopsTheStack() {
        MainActivity activity = startMain("token-alice");
        MainFragment2 main = waitShown(activity, MainFragment2.class);
        main.tournamentsNearestHeader.performClick();
        waitShown(activity, WebFragment.class);
        activity.bellContainer.showNotifications();
        activity.drawerLayout.openDrawer(GravityCompat.START, false);

        activity.onBackPressed();
        // The first press closes only the drawer, so the curtain is still open.
        waitFor(() -> !drawerOpen(activity));
        assertTrue(activity.bellContainer.isNotificationsActive());
        activity.onBackPressed();
        // The second press closes the curtain and leaves the WebFragment shown; the third returns
        // to the main tab.
        assertFalse(activity.bellContainer.isNotificationsActive());
        assertTrue(shown(activity) instanceof WebFragment);
        activity.onBackPressed();
        waitShown(activity, MainFragment2.class);
    }
}
