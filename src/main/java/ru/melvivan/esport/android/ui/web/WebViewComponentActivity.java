/*
 * Lets a WebViewComponent hand its JavaScript bridge, page events, link decisions and Back to
 * whichever owner is attached.
 */
package ru.melvivan.esport.android.ui.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

public interface WebViewComponentActivity {
    /**
     * Registered under the name "android" when the owner is attached.
     */
    Object javascriptInterface();
    void onLoadResource(WebView view, String url);
    void onPageStarted(WebView view, String url, Bitmap favicon);
    void onPageFinished(WebView view, String url);
    boolean onShouldOverrideUrlLoading(Uri uri);
    void onReceivedError(WebView view, android.webkit.WebResourceRequest request, android.webkit.WebResourceError error);
    void onBack();
}
