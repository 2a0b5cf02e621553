/*
 * Checks the app's web pages, both WebActivity and the WebFragment shown in MainActivity. It
 * covers loading the page with the sign-in token written into localStorage, the progress and error
 * overlays, the retry and dismiss buttons, the mixed-content setting, the script bridge's hop to
 * the UI thread, event reporting, request blocking, full-screen video and the file chooser.
 * Robolectric's ShadowWebView records loads and evaluated scripts instead of rendering them. So
 * the tests read what was loaded, and they call the web view and chrome client callbacks by hand.
 */
package ru.melvivan.esport.android.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import ru.melvivan.esport.android.AppTest;
import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.metrica.MetricaService;
import ru.melvivan.esport.android.ui.MainActivity;

public class WebPageTest extends AppTest {
    /**
     * Filled by the metrica override with eventName/param strings, for the reporting test.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Replaces the page's metrics service in one test, so reported events can be read back from
     * the events list.
     */
    private final MetricaService metrica = new MetricaService() {
        @Override
        public void trackAny(String eventName, String param) {
            events.add(eventName + "/" + param);
        }
    };

    private static WebActivity open(String path) {
        // webPageIntent is called on a MainActivity signed in as alice, and the tests later find
        // alice's token in what the built WebActivity loads.
        Intent intent = startMain("token-alice").webPageIntent(path);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void webActivityLoadsPageWithTokenAndOffersRetryAndDismissOnError() {
        WebActivity page = open("/cups/c1");
        ShadowWebView web = shadowOf(page.webView);
        // The page is loaded as generated HTML with the page URL as its base URL, which is why the
        // token script appears in the loaded data, its hyphen written as a JavaScript unicode
        // escape.
        ShadowWebView.LoadDataWithBaseURL first = web.getLastLoadDataWithBaseURL();
        assertEquals(url("/cups/c1"), first.baseUrl);
        assertTrue(first.data.contains("localStorage.setItem('cw-token','token\\u002dalice')"));
        assertEquals(View.VISIBLE, page.progressOverlay.getVisibility());

        // Feeds error -2 with its description to the client as a failed load; the message quotes
        // both, and the progress overlay gives way to the message overlay.
        web.getWebViewClient().onReceivedError(page.webView, null, new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        assertEquals("Проверьте наличие интернет-соединения (ошибка -2 net::ERR_NAME_NOT_RESOLVED)", page.message.getText().toString());
        assertEquals(View.VISIBLE, page.messageOverlay.getVisibility());
        assertEquals(View.GONE, page.progressOverlay.getVisibility());
        page.retryButton.performClick();
        // Retry loads the page again, so the last load record is a new one rather than the first.
        assertNotSame(first, web.getLastLoadDataWithBaseURL());
        page.dismissButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismiss finishes the activity and detaches the web view from its parent.
        assertTrue(page.isFinishing());
        assertFalse(page.webView.isAttached());
        assertNull(page.webView.getParent());
    }

    @Test
    public void webActivityLoadsNoInsecureContentIntoSecurePages() {
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, open("/cups").webView.getSettings().getMixedContentMode());
    }

    @Test
    public void pageLoadedFromThePageScriptBridgeRunsOnTheUiThread() throws Exception {
        WebActivity page = open("/cups");
        // pageLoaded is called off the main thread, as the script bridge would; nothing is
        // evaluated until the main looper runs the posted work.
        Thread bridge = new Thread(page::pageLoaded);
        bridge.start();
        bridge.join();
        assertNull(shadowOf(page.webView).getLastEvaluatedJavascript());
        waitFor(() -> page.overlay.getVisibility() == View.GONE);
        // Once run on the UI thread, the work hides the overlay and evaluates a script mentioning
        // window.wa_location.
        assertTrue(shadowOf(page.webView).getLastEvaluatedJavascript().contains("window.wa_location"));
    }

    @Test
    public void pageInMainLoadsWithTokenHidesProgressWhenLoadedAndReportsEvents() {
        MainActivity main = startMain("token-alice");
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_action_profile);
        shadowOf(Looper.getMainLooper()).idle();
        WebFragment page = (WebFragment) shown(main);
        ShadowWebView web = shadowOf(page.webView);
        assertEquals(url("/user/alice"), web.getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("'token\\u002dalice'"));

        // Calling onPageFinished by hand is what lets the overlay hide, since the shadow web view
        // never finishes a load itself.
        web.getWebViewClient().onPageFinished(page.webView, url("/user/alice"));
        waitFor(() -> page.overlay.getVisibility() == View.GONE);
        // The metrics service is swapped after setup, so the dispatchEvent call below is recorded
        // as cup_join/c1.
        page.metricaService = metrica;
        page.dispatchEvent("cup_join", "c1");
        assertEquals(List.of("cup_join/c1"), events);
    }

    @Test
    public void pageInMainWithoutUrlShowsItsToastAndCloses() {
        MainActivity main = startMain(null);
        // A fragment built without arguments has no URL and shows this toast; it is removed
        // afterwards.
        WebFragment page = WebFragment.newInstance();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_main, page).commitNow();
        assertEquals("No URL Provided", ShadowToast.getTextOfLatestToast());
        main.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
    }

    @Test
    public void pageKeptInTheViewModelLeavesTheSavedStateParcelable() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Bundle args = new Bundle();
        args.putString(WebFragment.PARAM_URL, url("/cups"));
        WebFragment page = WebFragment.withBundle(args);
        main.get().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_main, page).commitNow();
        // Keeps the page's adapter in the view model for this URL. The saved state must still
        // write to a Parcel, which throws if the state holds a value it cannot marshal; no
        // exception is the only check.
        page.webViewModel(page.adapter, url("/cups"));
        Bundle state = new Bundle();
        main.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.recycle();
    }

    @Test
    public void blockedHostsGetEmptyAnswersAndOtherRequestsPass() {
        WebActivity page = open("/cups");
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // A request to a blocked host gets a local answer typed text/javascript. A request to the
        // app's own API gets null, which lets the web view load it normally.
        assertEquals("text/javascript", client.shouldInterceptRequest(page.webView, "https://www.mc.yandex.ru/metrika/tag.js").getMimeType());
        assertNull(client.shouldInterceptRequest(page.webView, url("/api/cups")));
    }

    @Test
    public void chromeClientShowsFullScreenVideoAndOpensTheFileChooserForThePage() {
        WebActivity page = open("/cups");
        View nonVideo = page.findViewById(R.id.nonVideoLayout);
        View player = new View(page);
        // Showing a custom view hides the normal layout and puts the player inside videoLayout;
        // hiding the view reverses both.
        page.webChromeClient.onShowCustomView(player, () -> { });
        assertEquals(View.GONE, nonVideo.getVisibility());
        assertSame(page.findViewById(R.id.videoLayout), player.getParent());
        page.webChromeClient.onHideCustomView();
        assertEquals(View.VISIBLE, nonVideo.getVisibility());
        assertNull(player.getParent());

        ValueCallback<Uri[]> upload = chosen -> { };
        // Only createIntent matters on this path: the activity starts that intent for a result
        // with request code 100 and keeps the page's callback in uploadMessage.
        page.webChromeClient.onShowFileChooser(page.webView, upload, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(100, chooser.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        // The page's callback waits for onActivityResult, whose parseResult needs a real WebView provider.
        assertSame(upload, page.webChromeClient.uploadMessage);
    }
}
