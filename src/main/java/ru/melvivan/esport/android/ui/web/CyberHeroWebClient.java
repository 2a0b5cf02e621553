package ru.melvivan.esport.android.ui.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvivan.esport.android.core.ProjectData;

/**
 * Chrome client of the web screens. It shows a page's full-screen video in videoLayout in place of
 * nonVideoLayout, and opens the file chooser for a page's upload. The host completes the upload in
 * its onActivityResult: request code 100 with uploadMessage, 1 with mUploadMessage.
 */
public class CyberHeroWebClient extends WebChromeClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(CyberHeroWebClient.class);

    /** Request code of the chooser opened by onShowFileChooser. */
    static final int REQUEST_SELECT_FILE = 100;

    /** Request code of the chooser opened by the legacy openFileChooser. */
    static final int FILECHOOSER_RESULTCODE = 1;

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private final Activity activity;

    /** The view shown in videoLayout, null when no video is full screen. */
    private View customView = null;

    /** The web view this client is attached to, null until WebViewComponent.attach sets it. */
    private WebViewComponent webView = null;

    /** Pending callback of onShowFileChooser; the host completes it and sets it to null. */
    ValueCallback<Uri[]> uploadMessage;

    /** Pending callback of the legacy openFileChooser; the host completes it and sets it to null. */
    ValueCallback<Uri> mUploadMessage;

    /**
     * @param nonVideoLayout view holding the web view, hidden while a video is full screen
     * @param videoLayout    container the full-screen video is added to
     * @param loadingView    view shown while a video loads, may be null
     * @param activity       host activity; startActivityForResult starts the chooser on it unless overridden
     * @param projectData    not used by this class
     */
    public CyberHeroWebClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, Activity activity, ProjectData projectData) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
        this.activity = activity;
    }

    /**
     * Called by WebViewComponent.attach with the view this client now serves.
     */
    public void setWebView(WebViewComponent webView) {
        this.webView = webView;
    }

    /**
     * Starts the chooser intent. Overridden by hosts so that the result reaches their own
     * onActivityResult.
     */
    void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reports a failure to the user. This implementation only logs it.
     */
    void handleError(String message) {
        LOGGER.warn(message);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (customView != null) {
            // Only one video can be full screen; the new one is dismissed at once.
            LOGGER.warn("onShowCustomView while a custom view is already shown");
            callback.onCustomViewHidden();
            return;
        }

        LOGGER.debug("onShowCustomView");
        customView = view;
        videoLayout.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        nonVideoLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }

        LOGGER.debug("onHideCustomView");
        nonVideoLayout.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.GONE);
        videoLayout.removeView(customView);
        customView = null;

        // The web view takes the focus back, so that it receives the back key again.
        if (webView != null) {
            webView.requestFocus();
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        return loadingView != null ? loadingView : super.getVideoLoadingProgressView();
    }

    /**
     * Opens the chooser described by the page with request code 100. A callback still pending is
     * cancelled first. When no chooser can be opened, the request is cancelled and handleError is
     * called.
     */
    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }

        uploadMessage = filePathCallback;

        try {
            startActivityForResult(fileChooserParams.createIntent(), REQUEST_SELECT_FILE);
        } catch (ActivityNotFoundException e) {
            LOGGER.warn("Unable to open file chooser: " + e, e);
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
            handleError("Не удалось открыть выбор файла");
        }

        return true;
    }

    /**
     * Chooser entry point of WebView before Android 5.0 (hidden in the public SDK, so no
     * {@code @Override}); opens a chooser with request code 1.
     */
    @SuppressWarnings("deprecation")
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);

        try {
            startActivityForResult(Intent.createChooser(intent, "Выбор файла"), FILECHOOSER_RESULTCODE);
        } catch (ActivityNotFoundException e) {
            LOGGER.warn("Unable to open file chooser: " + e, e);
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
            handleError("Не удалось открыть выбор файла");
        }
    }
}
