/*
 * A WebView that is shared by one attached owner at a time and that sets up its own settings and
 * client when constructed. attach registers the owner's JavaScript bridge as "android" and a
 * chrome client, and deattach removes them. doLoadPage resets cookies, then either loads a small
 * bootstrap page that writes or removes the 'cw-token' entry and redirects, or reuses the loaded
 * page through window.wa_location. It keeps the last URI and token for that choice, shares the
 * clearHistory and init flags with WebViewClientDefault, and sends Back to the owner once history
 * runs out.
 */
package ru.melvivan.esport.android.ui.web;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import java8.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvivan.esport.android.core.ProjectData;

public class WebViewComponent extends VideoEnabledWebView {
    private static final Logger LOGGER = LoggerFactory.getLogger(WebViewComponent.class);

    private final ProjectData projectData;
    /**
     * Null when no owner is attached. The Back handling and the page-reuse branch call it without
     * a null check.
     */
    private volatile WebViewComponentActivity attachedActivity = null;
    private AtomicBoolean clearHistory = new AtomicBoolean();
    /**
     * Three states: null before any load, then false once a page finishes or an error occurs.
     * Reuse in doLoadPage needs it to be true.
     */
    private AtomicReference<Boolean> init = new AtomicReference<>(null);
    private Uri previousUri = null;
    private String previousToken = null;

    public WebViewComponent(Context context, ProjectData projectData) {
        super(context);
        this.projectData = projectData;
        setup(context, this, getSettings());
    }

    public boolean isAttached() {
        return attachedActivity != null;
    }

    public WebViewComponentActivity getAttachedActivity() {
        return attachedActivity;
    }

    AtomicReference<Boolean> getInit() {
        return init;
    }

    AtomicBoolean getClearHistory() {
        return clearHistory;
    }

    @Override
    public void loadUrl(String url) {
        loadUrl(url, Collections.emptyMap());
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    /**
     * Project headers go in first and the caller's headers second, so on a duplicate name the
     * caller's value wins. Every load also marks history for clearing on finish.
     */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        clearHistory.set(true);
        Map<String, String> requestHeaders = new LinkedHashMap<>();
        requestHeaders.putAll(projectData.getRequestHeaders());
        requestHeaders.putAll(additionalHttpHeaders);
        super.loadUrl(url, requestHeaders);
    }

    /**
     * Returns false and changes nothing while another owner holds the view. Scripts reach the
     * owner's bridge as window.android.
     */
    public synchronized boolean attach(WebViewComponentActivity activity, CyberHeroWebClient webClient) {
        if (attachedActivity != null) {
            LOGGER.warn("Can not access shared WebView, it's attached to " + attachedActivity);
            return false;
        }

        attachedActivity = activity;
        setWebChromeClient(webClient);
        addJavascriptInterface(activity.javascriptInterface(), "android");

        // With a null client the chrome client is cleared and the layout params stay as they are.
        if (webClient != null) {
            setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
            webClient.setWebView(this);
        }

        return true;
    }

    /**
     * A null argument forces the detach. A non-null activity that is not the current owner is
     * refused.
     */
    public synchronized boolean deattach(WebViewComponentActivity activity) {
        if (!Objects.equals(attachedActivity, activity) && (activity != null)) {
            return false;
        }

        setWebChromeClient(null);
        attachedActivity = null;
        removeJavascriptInterface("android");

        return true;
    }

    public void executeJs(String js) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.evaluateJavascript(js, null);
        } else {
            // Before KitKat the script runs as a javascript: URL through this class's loadUrl,
            // which also sets clearHistory and adds the project headers.
            WebViewComponent.this.loadUrl("javascript:" + js);
        }
    }

    private void setup(Context context, VideoEnabledWebView webView, WebSettings settings) {
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        WebViewClientDefault webViewClient = new WebViewClientDefault(projectData, this, context);

        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);

        settings.setSupportZoom(false);

        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webView.setWebViewClient(webViewClient);
    }

    /**
     * Each call removes all cookies and sets the token cookie again before deciding how to load.
     */
    public void doLoadPage(String uri, String token) {
        LOGGER.debug("doLoadPage " + uri);

        initCookieManager(getContext(), this, projectData.getHost(), token);

        String script = "<script type='text/javascript'>" +
                ((token == null)
                        ?  "localStorage.removeItem('cw-token');"
                        : "localStorage.setItem('cw-token'," + jsStringLiteral(token) + ");") +
                "window.location.replace(" + jsStringLiteral(uri) + ");" +
                "</script>";

        Uri uriPage = Uri.parse(uri);
        boolean sameToken = Objects.equals(previousToken, token);
        // The host counts as the same only if there was a previous load and the new host equals
        // both the project host and the previous host.
        boolean sameHost = (previousUri != null) && Objects.equals(projectData.getHost(), uriPage.getHost()) && Objects.equals(previousUri.getHost(), uriPage.getHost());

        previousUri = uriPage;
        previousToken = token;
        clearHistory.set(true);

        if (Boolean.TRUE.equals(init.get()) && sameHost && sameToken && !Optional.ofNullable(uriPage.getPath()).map(String::toLowerCase).orElse("").startsWith("/auth")) {
            LOGGER.info("reuse");
            WebViewComponent.this.loadUrl("javascript:window.wa_location(" + jsStringLiteral(Optional.ofNullable(uriPage.getPath()).orElse("/")) + ")");
            // Reuse starts no real load, so the owner is told directly that the page is finished.
            attachedActivity.onPageFinished(this, uri);
        } else {
            LOGGER.info("loadDataWithBaseURL " + uri);
            // Using the target URI as the base URL gives the bootstrap script that origin's
            // localStorage before it redirects with location.replace.
            WebViewComponent.this.loadDataWithBaseURL(uri, script, "text/html", "utf-8", null);
        }
    }

    private static String jsStringLiteral(String value) {
        StringBuilder result = new StringBuilder("'");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                result.append(c);
            } else {
                result.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return result.append('\'').toString();
    }

    private static void initCookieManager(Context context, WebView webView, String domain, String token) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        cookieManager.removeAllCookie();

        if (token != null) {
            // The token is placed into the cookie string as it is, with the project host as its
            // domain and "/" as its path.
            String cookieData = "cw-token=" + token + "; Domain=" + domain + "; Path=/";
            cookieManager.setCookie(domain, cookieData);
            Log.d("CookieUrl", "cw-token cookie set for " + domain);
        }

        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it goes back in history, or else the owner's onBack runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canGoBack()) {
                goBack();
                return true;
            }

            attachedActivity.onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void doGoBack() {
        if (canGoBack()) {
            goBack();
        } else {
            attachedActivity.onBack();
        }
    }

    String asset(Context context, String fileName) {
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            // The "\A" delimiter makes the whole stream a single token. An empty asset gives "",
            // and a read failure is logged and also gives "".
            try (Scanner s = new Scanner(inputStream, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
                return s.hasNext() ? s.next() : "";
            }
        } catch (IOException e) {
            LOGGER.warn("Unable to load asset with name " + fileName + ": " + e.toString(), e);
        }
        return "";
    }
}
