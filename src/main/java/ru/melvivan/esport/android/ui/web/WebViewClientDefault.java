/*
 * A WebView client that blocks a fixed list of tracking hosts and a few paths on the project host,
 * and answers blocked requests with small stub bodies. It forwards page and error events to the
 * activity attached to the WebViewComponent, when there is one. On page finish it clears history
 * if the component asked for that. It keeps the component's init flag false after a finished load
 * or any error. Links to allowed hosts stay in the WebView, and any other link is offered to the
 * attached activity.
 */
package ru.melvivan.esport.android.ui.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Base64;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.common.internal.ImmutableSet;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import java8.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvivan.esport.android.core.ProjectData;

public class WebViewClientDefault extends WebViewClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(WebViewClientDefault.class);

    private final Set<String> blockedHosts = ImmutableSet.of(
            "api.flocktory.com",
            "mc.yandex.ru",
            "googletagmanager.com",
            "google-analytics.com",
            "burp",
            "zap"
    );

    private final ProjectData projectData;
    private final WebViewComponent webViewComponent;
    private final Context context;

    public WebViewClientDefault(ProjectData projectData, WebViewComponent webViewComponent, Context context) {
        this.projectData = projectData;
        this.webViewComponent = webViewComponent;
        this.context = context;
    }

    private Optional<WebViewComponentActivity> activity() {
        return Optional.ofNullable(webViewComponent.getAttachedActivity());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity().ifPresent((a)->a.onPageStarted(view, url, favicon));
    }

    protected boolean shouldBlock(Uri uri) {
        String host = Optional.ofNullable(uri.getHost())
                .map((string)->string.startsWith("www.") ? string.substring(4) : string)
                .map(String::toLowerCase)
                .orElse("");

        String path = Optional.ofNullable(uri.getPath())
                .filter((ignored)->projectData.getHost().equals(host))
                .map(String::toLowerCase)
                .orElse("");

        if (blockedHosts.contains(host)) {
            return true;
        }

        if (path.equals("/counter.gif")) {
            return true;
        }

        if (path.equals("/favicon.ico")) {
            return true;
        }

        return false;
    }

    /**
     * Older WebViews call this string overload; it uses the same blocking rule as the request
     * overload below.
     */
    @Override
    public android.webkit.WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Uri uri = Uri.parse(url);

        if (shouldBlock(uri)) {
            return shouldBlockRequestImpl(uri);
        }

        LOGGER.info("Web request allowed (deprecated): " + uri);

        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public android.webkit.WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();

        if (shouldBlock(uri)) {
            return shouldBlockRequestImpl(uri);
        }

        LOGGER.info("Web request allowed: " + uri);

        return super.shouldInterceptRequest(view, request);
    }

    /**
     * The extension is whatever follows the last dot in the path, lowercased. "/a/b.min.JS" gives
     * "js", and a path with no dot gives "", which falls to the empty text/plain reply. Image
     * types get a small fixed image of the same type, decoded from Base64, so the page still gets
     * a valid reply.
     */
    private android.webkit.WebResourceResponse shouldBlockRequestImpl(Uri uri) {
        String extension = Optional.ofNullable(uri.getPath())
                .filter((string)->string.contains("."))
                .map((string)->string.substring(string.lastIndexOf(".") + 1))
                .map(String::toLowerCase)
                .orElse("");

        LOGGER.info("Web request blocked " + extension + " url: " + uri);

        switch (extension) {
            case "png":
                return new android.webkit.WebResourceResponse("image/png", "UTF-8", new ByteArrayInputStream(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=", Base64.DEFAULT)));
            case "jpg":
            case "jpeg":
                return new android.webkit.WebResourceResponse("image/jpeg", "UTF-8", new ByteArrayInputStream(Base64.decode("/9j/2wBDAP//////////////////////////////////////////////////////////////////////////////////////AALCAABAAEBAREA/8QAFAABAAAAAAAAAAAAAAAAAAAAA//EABQQAQAAAAAAAAAAAAAAAAAAAAD/2gAIAQEAAD8AN//Z", Base64.DEFAULT)));
            case "gif":
                return new android.webkit.WebResourceResponse("image/gif", "UTF-8", new ByteArrayInputStream(Base64.decode("R0lGODlhAQABAIAAAP///wAAACH5BAAAAAAALAAAAAABAAEAAAICRAEAOw==", Base64.DEFAULT)));
            case "ico":
                return new android.webkit.WebResourceResponse("image/x-icon", "UTF-8", new ByteArrayInputStream(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQEAYAAABPYyMiAAAABmJLR0T///////8JWPfcAAAACXBIWXMAAABIAAAASABGyWs+AAAAF0lEQVRIx2NgGAWjYBSMglEwCkbBSAcACBAAAeaR9cIAAAAASUVORK5CYII=", Base64.DEFAULT)));
            case "js":
                // Blocked scripts get a body that is only a comment, so nothing runs.
                return new android.webkit.WebResourceResponse("text/javascript", "UTF-8", new ByteArrayInputStream("// script blocked".getBytes(StandardCharsets.UTF_8)));
            default:
                return new android.webkit.WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        activity().ifPresent((a)->a.onLoadResource(view, url));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The flag is set by each loadUrl or doLoadPage call on the component. Clearing history
        // only after the load finishes drops the entries before the new page, so Back does not
        // return past it.
        if (webViewComponent.getClearHistory().get()) {
            webViewComponent.getClearHistory().set(false);
            view.clearHistory();
        }

        activity().ifPresent((a)->a.onPageFinished(view, url));

        // The bundled "webView.js" asset is injected only when no activity is attached.
        if (!activity().isPresent()) {
            webViewComponent.executeJs(webViewComponent.asset(context, "webView.js"));
        }

        // Whether init was null or true, it ends up false after a page finishes.
        if (!Boolean.FALSE.equals(webViewComponent.getInit().get())) {
            webViewComponent.getInit().set(false);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, android.webkit.WebResourceError error) {
        activity().ifPresent((a)->a.onReceivedError(view, request, error));
        // Every error callback sets init to false, and doLoadPage reuses the loaded page only when
        // init is true, so after an error the next load is a full reload.
        webViewComponent.getInit().set(false);
    }

    @Override
    public void onTooManyRedirects(WebView view, android.os.Message cancelMsg, android.os.Message continueMsg) {
        super.onTooManyRedirects(view, cancelMsg, continueMsg);
        webViewComponent.getInit().set(false);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        webViewComponent.getInit().set(false);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, android.webkit.WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        webViewComponent.getInit().set(false);
    }

    @Override
    public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        webViewComponent.getInit().set(false);
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, android.webkit.ClientCertRequest request) {
        super.onReceivedClientCertRequest(view, request);
        webViewComponent.getInit().set(false);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, android.webkit.HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
        webViewComponent.getInit().set(false);
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        super.onReceivedLoginRequest(view, realm, account, args);
        webViewComponent.getInit().set(false);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LOGGER.info("shouldOverrideUrlLoading: " + url);
        return shouldOverrideUrlLoading(Uri.parse(url));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(request.getUrl());
    }

    /**
     * A null URI or host counts as not allowed. Hosts in the allowed set, compared in lowercase,
     * load in the WebView. For any other host the attached activity decides, and with no activity
     * the result is false, so the WebView loads it anyway.
     */
    private boolean shouldOverrideUrlLoading(Uri uri) {
        if (Optional.ofNullable(uri).map(Uri::getHost).map((host)->projectData.getAllowedHosts().contains(host.toLowerCase())).orElse(false)) {
            LOGGER.info("shouldOverrideUrlLoading false: " + uri);
            return false;
        }

        LOGGER.info("shouldOverrideUrlLoading true: " + uri);
        return activity().map((a)->a.onShouldOverrideUrlLoading(uri)).orElse(false);
    }
}
