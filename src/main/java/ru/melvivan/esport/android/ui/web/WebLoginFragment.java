/*
 * A login page shown as a fragment that reads the 'cw-token' entry from the page's localStorage
 * through the JavaScript bridge. It sends the first non-empty token to the account service.
 * Whether authorization succeeds or fails, it then asks the main activity to show its main tab.
 * The authorized and closed flags limit that flow to one pass.
 */
package ru.melvivan.esport.android.ui.web;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvivan.esport.android.ui.MainActivity;

public class WebLoginFragment extends WebFragment {
    private static final Logger LOGGER = LoggerFactory.getLogger(WebLoginFragment.class);

    /**
     * Set only when the service answers with success and a response body.
     */
    private volatile boolean authorized = false;
    private volatile boolean closed = false;

    protected void onPageFinished(WebView view, String url) {}

    /**
     * Asks the page for its token after every resource load; the result arrives in handle.
     */
    protected void onLoadResource(WebView view, String url) {
        webView.executeJs("window.android.handle('localStorage', 'cw-token', localStorage.getItem('cw-token'));");
    }

    @Override
    protected WebViewComponent webViewActivityStorage(WebViewComponentActivity activity, String tabName) {
        WebViewComponent result = new WebViewComponent(getContext(), projectData);
        result.attach(activity, webChromeClient);
        return result;
    }

    @Override
    @JavascriptInterface
    public void handle(String source, String key, String value) {
        LOGGER.trace("fromLocalStorage: " + key);
        webView.post(()->{
            if (Objects.equals(source, "localStorage")
                    && Objects.equals(key, "cw-token")
                    && !Objects.equals(value, null)
                    && !Objects.equals(value, "")
                    && !Objects.equals(value, "null")) {
                LOGGER.debug("got cw-token");

                authorize(value);
            }
        });
    }

    /**
     * The guard only stops a new request once a success has been recorded. Calls made while a
     * request is still pending each start their own request.
     */
    private synchronized void authorize(String token) {
        if (!authorized) {
            accountService.authorize(token).singleOrError().doOnSuccess((response)->{
                if (response.isSuccess() && response.getResponse() != null) {
                    authorized = true;
                } else {
                    LOGGER.warn("Unable to authorize, wrong response: " + response);
                }

                // The fragment closes whether or not the response was accepted.
                close();
            }).subscribe((response)-> {}, (ex)-> {
                LOGGER.warn("Unable to authorize, error: " + ex, ex);

                close();
            });
        }
    }

    /**
     * The closed flag makes the switch to the main tab happen at most once, however many requests
     * end.
     */
    private synchronized void close() {
        if (!closed) {
            closed = true;
            MainActivity.of(this).ifPresent((activity)-> activity.doMainTab());
        }
    }
}
