/*
 * Shows a URL passed in the launching intent inside a web view component, covering it with a
 * progress overlay while loading and with a message overlay (dismiss and retry buttons) when a
 * load fails. onCreate reads the url, token and title extras, builds a chrome client and an
 * adapter whose callbacks route into the overridable hooks below, then takes the application's
 * shared web view component, or a new one if attaching fails, and starts the load. The page calls
 * back into this activity as its JavaScript interface: handle() closes it once a usable token
 * shows up in local storage, finish(String) closes it with an optional toast, pageLoaded() replays
 * the page-finished handling, and dispatchEvent() forwards events to metrics. finish() must stop
 * loading, detach the adapter and remove the view before the activity actually finishes.
 */
package ru.melvivan.esport.android.ui.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import java8.util.Optional;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.core.ProjectData;
import ru.melvivan.esport.android.core.RouteService;
import ru.melvivan.esport.android.metrica.MetricaService;
import ru.melvivan.esport.android.ui.CommonActivity;

/**
 * Web Activity - type callback activity for displaying dynamic web content to user
 */
public class WebActivity extends CommonActivity {

    /**
     * Intent extra keys read in onCreate; the url is required, while the token and title may be
     * absent.
     */
    public static final String PARAM_URL = "loadUrl";
    public static final String PARAM_TOKEN = "token";
    public static final String PARAM_TITLE = "title";
    private static final Logger LOGGER = LoggerFactory.getLogger(WebActivity.class);
    @BindView(R.id.webview_overlay)
    ViewGroup overlay;
    @BindView(R.id.webview_progress_overlay)
    ViewGroup progressOverlay;
    @BindView(R.id.webview_message_overlay)
    ViewGroup messageOverlay;
    @BindView(R.id.webview_message)
    TextView message;
    @BindView(R.id.webview_button_dismiss)
    Button dismissButton;
    @BindView(R.id.webview_button_retry)
    Button retryButton;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.navigation)
    NavigationView navigationView;
    /**
     * Created in onCreate; onActivityResult hands file chooser results back to its pending upload
     * callbacks.
     */
    protected CyberHeroWebClient webChromeClient;
    /**
     * Callback bridge passed to the web view component on attach and passed again on detach in
     * finish().
     */
    protected WebViewComponentActivity adapter;
    /**
     * Stays null when onCreate ends early for lack of a URL; finish() checks this to decide
     * whether anything must be detached.
     */
    WebViewComponent webView;
    @Inject
    AccountService accountService;
    @Inject
    EsportApp esportApp;
    @Inject
    ProjectData projectData;
    @Inject
    MetricaService metricaService;
    @Inject
    RouteService routeService;

    @Override
    protected Logger getLogger() {
        return LOGGER;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Optional.ofNullable(getSupportActionBar()).ifPresent(ActionBar::hide);

        super.onCreate(savedInstanceState);
        // Injection has to happen before esportApp, projectData and metricaService are used
        // further down.
        EsportApp.getEsportComponent().inject(this);
        super.setContentView(R.layout.activity_web);
        // Binding must follow setContentView, because the bound views are looked up in that
        // layout.
        ButterKnife.bind(this);

        // The screen starts in the loading state: progress visible, error message hidden until
        // onReceivedError shows it.
        messageOverlay.setVisibility(View.GONE);
        progressOverlay.setVisibility(View.VISIBLE);

        final Intent intent = getIntent();
        final String url = intent.getStringExtra(PARAM_URL);
        final String token = intent.getStringExtra(PARAM_TOKEN);
        final String title = intent.getStringExtra(PARAM_TITLE);

        // Set title only if there is title in hand
        if (title != null && title.length() > 0) {
            getSupportActionBar().setTitle(title);
        } else {
            toolbar.setTitleTextAppearance(this, R.style.CyberHeroActionBar);
        }
        toolbar.setNavigationIcon(R.drawable.ic_hamburger);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationOnClickListener(view -> drawerLayout.openDrawer(GravityCompat.START));

        Optional.ofNullable(navigationView).ifPresent(navView -> navView.setNavigationItemSelectedListener(this));

        // Only whether a token exists is logged, never its value.
        LOGGER.info("Show WebActivity url: " + url + ", token: " + (token == null ? "absent" : "present"));

        // With no URL there is nothing to load, so the activity ends before any web view is
        // created; webView stays null and finish() takes its plain path.
        if (url == null) {
            LOGGER.error("Starting WebActivity with no URL provided");
            Toast.makeText(this, "No URL Provided", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        final View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        final ViewGroup videoLayout = findViewById(R.id.videoLayout);
        @SuppressLint("InflateParams") final View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
        // The anonymous subclass sends file chooser launches through this activity, so their
        // results arrive in onActivityResult, and shows client errors as long toasts.
        webChromeClient = new CyberHeroWebClient(nonVideoLayout, videoLayout, loadingView, WebActivity.this, projectData) {

            @Override
            void startActivityForResult(Intent intent, int requestCode) {
                WebActivity.this.startActivityForResult(intent, requestCode);
            }

            @Override
            void handleError(String message) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // A console message containing "ngOnChanges" is treated as the page app having
                // rendered: the script asks the page to report its 'cw-token' local storage value
                // through handle(), then the page-finished hook injects the helper script.
                // Returning true marks every console message as handled.
                if (cm.message().contains("ngOnChanges")) {
                    WebActivity.this.webView.executeJs("window.android.handle('localStorage', 'cw-token', localStorage.getItem('cw-token'));");
                    WebActivity.this.onPageFinished(WebActivity.this.webView, url);
                }
                return true;
            }
        };
        // Exposes this activity as the page's JavaScript interface and toggles the overlays around
        // each load.
        adapter = new WebViewComponentActivity() {
            @Override
            public Object javascriptInterface() {
                return WebActivity.this;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                WebActivity.this.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new load hides the web view and shows the overlay with its progress view,
                // clearing any earlier error message.
                WebActivity.this.onPageStarted(view, url, favicon);
                webView.setVisibility(View.GONE);
                overlay.setVisibility(View.VISIBLE);
                messageOverlay.setVisibility(View.GONE);
                Optional.ofNullable(progressOverlay).ifPresent(progress -> progress.setVisibility(View.VISIBLE));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WebActivity.this.onPageFinished(view, url);
                webView.setVisibility(View.VISIBLE);
                // The overlay is removed from a background thread after a 100 ms pause, so an
                // error reported right after the finish can show the message overlay first; the
                // overlay is hidden only if no message is visible by then.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // we try to have few miliseconds for JS to load messageOverlay if any error happened
                            Thread.sleep(100);
                        } catch (InterruptedException ignored) {}
                        runOnUiThread(() -> {
                            if (messageOverlay.getVisibility() == View.GONE) {
                                overlay.setVisibility(View.GONE);
                            }
                        });
                    }
                }.start();
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                WebActivity.this.onReceivedError(view, request, error);
            }

            @Override
            public boolean onShouldOverrideUrlLoading(Uri uri) {
                // Navigations handed to this callback open in an external app through ACTION_VIEW;
                // returning true keeps the web view from loading them itself.
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            }

            @Override
            public void onBack() {
                // Leaving through the page's back action also reports RESULT_OK.
                setResult(RESULT_OK, new Intent());
                WebActivity.this.finish();
            }
        };

        // The component is added as a child of the R.id.webview view, which serves only as its
        // container.
        webView = webView(adapter);
        final WebView webViewWrap = findViewById(R.id.webview);
        webViewWrap.addView(webView);

        dismissButton.setOnClickListener(v -> finish());
        // Retry repeats the load with the original url and token.
        retryButton.setOnClickListener(v -> webView.doLoadPage(url, token));

        webView.doLoadPage(url, token);

        metricaService.handleWebPage(this, url);
    }

    /**
     * Override to provide custom WebView
     *
     * @param adapter callbacks to attach
     * @return attached web view component
     */
    protected WebViewComponent webView(WebViewComponentActivity adapter) {
        // The app-wide shared component is tried first; when attach returns false it cannot take
        // this adapter, so a fresh component is created and attached instead.
        WebViewComponent groupWeb = esportApp.sharedWebView();
        if (groupWeb.attach(adapter, webChromeClient)) {
            return groupWeb;
        } else {
            final WebViewComponent newWeb = new WebViewComponent(esportApp, projectData);
            newWeb.attach(adapter, webChromeClient);
            return newWeb;
        }
    }

    /**
     * Override to provide onPageLoaded handler
     *
     * @param view loaded view
     * @param url  loaded url
     */
    protected void onPageFinished(WebView view, String url) {
        // Inject the page helper script
        webView.executeJs(asset("webView.js"));
    }

    /**
     * Override to handle resource loading
     *
     * @param view loading view
     * @param url  resource url
     */
    protected void onLoadResource(WebView view, String url) {
        // Nothing here
    }

    /**
     * Override to handle page start
     * Default implementation does nothing
     *
     * @param view    Loading view
     * @param url     Loading url
     * @param favicon icon
     */
    protected void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Nothing here
    }

    /**
     * Default implementation just prints whatever error occurred
     *
     * @param view    Loading view
     * @param request Pageload request
     * @param error   Error object received
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // On API 23 and above, the error code and description from WebResourceError are appended
        // to the "check your internet connection" text; older versions get the text alone.
        String message;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            message = "Проверьте наличие интернет-соединения" + " (ошибка " + error.getErrorCode() + " " + error.getDescription() + ")";
        } else {
            message = "Проверьте наличие интернет-соединения";
        }
        this.message.setText(message);
        // A visible message overlay also stops onPageFinished's delayed task from hiding the
        // overlay, so the error and its buttons stay on screen.
        messageOverlay.setVisibility(View.VISIBLE);
        Optional.ofNullable(progressOverlay).ifPresent(progress -> progress.setVisibility(View.GONE));
    }

    /**
     * Safely load asset's data from assets package using UTF-8 charset to string
     *
     * @param filename file to load
     * @return file contents
     */
    private String asset(String filename) {
        // The "\A" delimiter matches only at the start of input, so Scanner returns the whole
        // stream as one token; an empty file yields "", and so does an IOException after it is
        // logged.
        try (final InputStream inputStream = getAssets().open(filename)) {
            final java.util.Scanner scanner = new java.util.Scanner(inputStream, StandardCharsets.UTF_8.name()).useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } catch (IOException e) {
            LOGGER.warn("Unable to load asset with name " + filename + ": " + e.toString(), e);
        }
        return "";
    }

    /**
     * Notified from page script about token acquired
     */
    @JavascriptInterface
    public void handle(String parameter, String key, String value) {
        // Closes only for the 'cw-token' local storage key with a value that is not null, empty or
        // the literal text "null", so a missing token does not end the activity.
        if (Objects.equals(parameter, "localStorage")
                && Objects.equals(key, "cw-token")
                && !Objects.equals(value, null)
                && !Objects.equals(value, "")
                && !Objects.equals(value, "null")) {
            // user was successfully logged in - we no longer need this activity
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Trivial redirect to {@link #finish}
     */
    @JavascriptInterface
    public void finish(String feedback) {
        // A null feedback just closes the activity without a toast.
        if (feedback != null) {
            Toast.makeText(this, feedback, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    /**
     * Properly finishes current activity by detaching webView from layout and stopping page loading
     */
    @Override
    @JavascriptInterface
    public void finish() {
        // Nothing was attached, so the activity can finish at once.
        if (webView == null) {
            // no web view was attached yet
            super.finish();
            return;
        }
        // The teardown is posted to the web view, so it runs on the UI thread even when the page
        // calls finish() through the JavaScript interface; the activity finishes only after
        // loading has stopped and the view has been detached and removed.
        webView.post(() -> {
            webView.stopLoading();
            webView.deattach(adapter);
            final WebView webViewWrap = findViewById(R.id.webview);
            webViewWrap.removeView(webView);
            super.finish();
        });
    }

    /**
     * Receives event handler about page_loaded event
     */
    @JavascriptInterface
    public void pageLoaded() {
        // JavaScript interface calls arrive off the UI thread, so the adapter's handler is moved
        // onto it; the url is passed as null.
        runOnUiThread(() -> adapter.onPageFinished(webView, null));
    }

    /**
     * Forwards events to other components of application
     *
     * @param event event title
     * @param data  optional data to pass along
     */
    @JavascriptInterface
    public void dispatchEvent(String event, String data) {
        // Events without a name are only logged and never reach metrics.
        if (event != null) {
            LOGGER.warn("Income dispatchEvent: " + event + "," + (data == null ? "no data" : data));
            metricaService.trackAny(event, data);
        } else {
            LOGGER.warn("Income empty dispatchEvent");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // On Lollipop and above, the result for REQUEST_SELECT_FILE is parsed by
        // FileChooserParams.parseResult and handed to uploadMessage; older versions pass a single
        // Uri (null when cancelled or without data) to mUploadMessage. Each callback is cleared
        // after use so it is answered once, and any other request code on older versions shows a
        // failure toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == CyberHeroWebClient.REQUEST_SELECT_FILE) {
                if (webChromeClient.uploadMessage == null)
                    return;
                webChromeClient.uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                webChromeClient.uploadMessage = null;
            }
        } else if (requestCode == CyberHeroWebClient.FILECHOOSER_RESULTCODE) {
            if (null == webChromeClient.mUploadMessage)
                return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            webChromeClient.mUploadMessage.onReceiveValue(result);
            webChromeClient.mUploadMessage = null;
        } else Toast.makeText(getApplicationContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
    }
}
