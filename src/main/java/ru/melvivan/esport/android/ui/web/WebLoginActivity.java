/*
 * A login screen that runs in a WebView and watches the page's localStorage for a 'cw-token'
 * entry. After each resource load it runs a script that sends the entry back through the
 * JavaScript bridge to handle. The first usable token is returned to the caller as the activity
 * result, and the activity then finishes.
 */
package ru.melvivan.esport.android.ui.web;

import android.content.Intent;
import android.view.Menu;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Objects;

import java8.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvivan.esport.android.R;

public class WebLoginActivity extends WebActivity {
    private static final Logger LOGGER = LoggerFactory.getLogger(WebLoginActivity.class);

    protected void onPageFinished(WebView view, String url) {}

    protected void onLoadResource(WebView view, String url) {
        // This runs on every resource load, so the token is picked up as soon as the page stores
        // it, without waiting for the page to finish.
        webView.executeJs("window.android.handle('localStorage', 'cw-token', localStorage.getItem('cw-token'));");
    }

    @Override
    protected WebViewComponent webView(WebViewComponentActivity activity) {
        WebViewComponent result = new WebViewComponent(this, projectData);
        result.attach(activity, webChromeClient);
        return result;
    }

    @Override
    @JavascriptInterface
    public void handle(String source, String key, String value) {
        LOGGER.trace("fromLocalStorage: " + key);
        // The bridge method is called on a WebView background thread, so the check and finish()
        // are posted to the view's thread.
        webView.post(()->{
            // An empty value, a null value and the text "null" all mean the page has no token yet,
            // so they are ignored.
            if (Objects.equals(source, "localStorage")
                    && Objects.equals(key, "cw-token")
                    && !Objects.equals(value, null)
                    && !Objects.equals(value, "")
                    && !Objects.equals(value, "null")) {
                LOGGER.debug("got cw-token");
                Intent result = new Intent();
                result.putExtra("token", value);
                // The token goes back under the "token" extra with result code 1.
                setResult(1, result);
                finish();
            }
        });
    }

    @Override
    protected void updateMenuState(Menu menu) {
        // Each item is hidden only if the menu contains it.
        Optional.ofNullable(menu.findItem(R.id.action_bell)).ifPresent((action)-> action.setVisible(false));
        Optional.ofNullable(menu.findItem(R.id.action_search)).ifPresent((action)-> action.setVisible(false));
    }
}
