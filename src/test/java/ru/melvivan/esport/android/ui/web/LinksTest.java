package ru.melvivan.esport.android.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.melvivan.esport.android.AppTest;
import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.core.BellService;
import ru.melvivan.esport.android.streaming.ui.StreamingActivity;
import ru.melvivan.esport.android.ui.LaunchActivity;
import ru.melvivan.esport.android.ui.MainActivity;

public class LinksTest extends AppTest {

    /** MainActivity as a notification opens it with the link, and the screen it then shows. */
    private static Object openLink(String link) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra(BellService.DATA_INTERNAL_URI, link)).setup().get();
        // Lets the activity act on the link before checking whether it started another activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app()).getNextStartedActivity();
        // An Intent here means the link left MainActivity; callers cast the result to the type
        // they expect.
        return started != null ? started : shown(main);
    }

    private static String pageOf(Object screen) {
        // Stripping url("") leaves only the path; for example, url("") followed by "/team/t1"
        // gives "/team/t1".
        return ((WebFragment) screen).getArguments().getString("loadUrl").replace(url(""), "");
    }

    private static LaunchActivity launch(Intent link) {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, link).setup().get();
        // Waits until the launch screen either finishes or shows its error title.
        waitFor(() -> launch.isFinishing() || "Ошибка".contentEquals(((TextView) launch.findViewById(R.id.launch_title)).getText()));
        return launch;
    }

    @Test
    public void deepLinksAndPathsOpenTheScreensOfTheRouteMaps() {
        // A streaming deep link starts StreamingActivity and keeps its gameUrl query parameter.
        Intent streaming = (Intent) openLink("cyberhero://streaming/s1?gameUrl=pubg");
        assertEquals(StreamingActivity.class.getName(), streaming.getComponent().getClassName());
        assertEquals("pubg", streaming.getData().getQueryParameter("gameUrl"));
        // Other deep links, and bare paths, open a web page of the same path inside MainActivity.
        assertEquals("/team/t1", pageOf(openLink("cyberhero://team/t1")));
        assertEquals("/news/1", pageOf(openLink("cyberhero://news/1")));
        assertEquals("/streaming/s1", pageOf(openLink("/streaming/s1")));
    }

    @Test
    public void pageLinkOutsideTheAllowedHostsGoesOutAndLaunchOpensTheStorePage() {
        WebFragment page = (WebFragment) openLink("/cups/c1");
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // false lets the web view load a page of the app's own host itself; true means the app
        // took the link and started an intent for it.
        assertFalse(client.shouldOverrideUrlLoading(page.webView, url("/team/t1")));
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "cyberhero://launch?gameUrl=pubg"));
        Intent out = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        // The outgoing VIEW intent resolves to LaunchActivity through the manifest, while
        // streaming links resolve to StreamingActivity.
        assertEquals(LaunchActivity.class.getName(), app().getPackageManager().resolveActivity(out, 0).activityInfo.name);
        assertEquals(StreamingActivity.class.getName(), app().getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("cyberhero://streaming?gameUrl=pubg")), 0).activityInfo.name);

        // With no game installed, the launch screen finishes after opening the market page for
        // that game.
        assertTrue(launch(out).isFinishing());
        assertEquals("market://details?id=com.tencent.ig", shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void launchRunsAnInstalledGameAndShowsWhenTheGameIsUnknown() throws Exception {
        ComponentName game = new ComponentName("com.tencent.ig", "com.tencent.ig.Main");
        // Registers an installed game activity with a launcher filter, so the package manager can
        // resolve the game's launch intent.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(game, launcher);

        // With the game present, the launch screen starts the game's launcher component and
        // finishes.
        assertTrue(launch(new Intent(Intent.ACTION_VIEW, Uri.parse("cyberhero://launch?gameUrl=pubg"))).isFinishing());
        assertEquals(game, shadowOf(app()).getNextStartedActivity().getComponent());

        // An unknown gameUrl keeps the screen open, with a status line naming the missing game.
        LaunchActivity unknown = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("cyberhero://launch?gameUrl=no-game")));
        assertEquals("Игра no-game не найдена", ((TextView) unknown.findViewById(R.id.launch_status)).getText().toString());
    }
}
