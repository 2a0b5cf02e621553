package ru.melvivan.esport.android.ui.web;

import android.content.Context;
import android.webkit.WebView;

/**
 * Base class of WebViewComponent. A page's full-screen video is shown by the CyberHeroWebClient
 * set as this view's chrome client, not by the view itself.
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }
}
