/*
 * Shows one web page in a WebViewComponent, with loading and error overlays, retry and dismiss
 * buttons, and a floating action button. onCreateView reads the URL and token from the arguments,
 * injects services and binds views. It then builds a chrome client and an adapter that routes the
 * component's page events back into this fragment, and loads the page. The component is shared
 * through MainActivity under the URL, so it can outlive this fragment's view; finishImpl stops it,
 * detaches the adapter and removes it from the container. The page calls back through the
 * @JavascriptInterface methods, which post their UI work to the web view.
 */
package ru.melvivan.esport.android.ui.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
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

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import java8.util.Optional;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.core.GamesService;
import ru.melvivan.esport.android.core.ProjectData;
import ru.melvivan.esport.android.core.RouteService;
import ru.melvivan.esport.android.metrica.MetricaService;
import ru.melvivan.esport.android.ui.MainActivity;
import ru.melvivan.esport.android.util.Either;

public class WebFragment extends Fragment {
    private static final Logger LOGGER = LoggerFactory.getLogger(WebFragment.class);

    /**
     * Argument keys. A bundle without PARAM_URL makes onCreateView and load show a toast and
     * finish; PARAM_TOKEN is passed on to doLoadPage and may be absent.
     */
    public static final String PARAM_URL = "loadUrl";
    public static final String PARAM_TOKEN = "token";
    public static final String PARAM_TITLE = "title";

    /**
     * Covers the page while it loads: onPageStarted shows it together with the progress overlay,
     * and it is hidden after finish unless messageOverlay is showing an error.
     */
    @BindView(R.id.webview_overlay)
    ViewGroup overlay;

    @BindView(R.id.webview_progress_overlay)
    ViewGroup progressOverlay;

    @BindView(R.id.webview_message_overlay)
    ViewGroup messageOverlay;

    @BindView(R.id.webview_message)
    TextView message;

    @BindView(R.id.webview_button_retry)
    Button retryButton;

    @BindView(R.id.webview_button_dismiss)
    Button dismissButton;

    /**
     * Hidden by initFab on each finished page and shown only by initFabGame once a game is
     * resolved.
     */
    @BindView(R.id.fab)
    FloatingActionButton fab;

    /**
     * Injected fields stay null until onCreateView runs the component's inject call.
     */
    @Inject
    EsportApp esportApp;
    @Inject
    ProjectData projectData;
    @Inject
    AccountService accountService;
    @Inject
    MetricaService metricaService;
    @Inject
    RouteService routeService;

    @Inject
    GamesService gamesService;

    /**
     * Set by doDismiss to true when the web view had no history to go back to, and handed to
     * MainActivity in onBack.
     */
    private boolean toDismiss = false;

    /**
     * Stays null when onCreateView found no URL; in that case finish posts nothing and finishImpl
     * returns early.
     */
    WebViewComponent webView;

    /**
     * Receives the video and non-video layouts; the file chooser callbacks it stores are completed
     * in onActivityResult.
     */
    protected CyberHeroWebClient webChromeClient;

    /**
     * Routes the component's page events to this fragment; finishImpl passes it to deattach so the
     * shared component drops it.
     */
    protected WebViewComponentActivity adapter;

    /**
     * Carries no arguments, so onCreateView finds no URL and finishes at once unless arguments are
     * set before the view is created.
     */
    public static WebFragment newInstance() {
        WebFragment fragment = new WebFragment();
        return fragment;
    }

    public static WebFragment withBundle(Bundle b) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Reloads with a new URL and token and points retry at them. It uses retryButton and webView,
     * so it needs a view already built by onCreateView with a URL.
     */
    public void load(Bundle b) {
        String url = b.getString(PARAM_URL);
        String token = b.getString(PARAM_TOKEN);

        if (url == null) {
            LOGGER.error("Starting WebFragment with no URL provided");
            Toast.makeText(getContext(), "No URL Provided", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            retryButton.setOnClickListener(v -> webView.doLoadPage(url, token));
            webView.doLoadPage(url, token);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View currentView = inflater.inflate(R.layout.fragment_web, container, false);

        // Injection comes before the chrome client and the component are built, since both take
        // projectData, and the component also takes esportApp.
        EsportApp.getEsportComponent().inject(this);

        // Binding must come before the visibility changes below, which use the bound overlays.
        ButterKnife.bind(this, currentView);

        // Null arguments and a missing key both give a null url.
        String url = Optional.ofNullable(getArguments()).map(v -> v.getString(PARAM_URL)).orElse(null);
        String token = Optional.ofNullable(getArguments()).map(v -> v.getString(PARAM_TOKEN)).orElse(null);

        // Start in the loading state, with the error message hidden and the progress shown.
        messageOverlay.setVisibility(View.GONE);
        progressOverlay.setVisibility(View.VISIBLE);

        LOGGER.info("Show WebFragment url: " + url);

        if (url == null) {
            LOGGER.error("Starting WebFragment with no URL provided");
            Toast.makeText(getContext(), "No URL Provided", Toast.LENGTH_SHORT).show();
            finish();
            // The view is returned without a web view; webView stays null, so the finish call
            // above posts nothing and finishImpl returns early.
            return currentView;
        } else {
            // Inside the anonymous client, this refers to the client, so the fragment is captured
            // to start activities and to rerun onPageFinished.
            final WebFragment attachedFragment = this;
            final View nonVideoLayout = currentView.findViewById(R.id.nonVideoLayout);
            final ViewGroup videoLayout = currentView.findViewById(R.id.videoLayout);
            final LayoutInflater ctxLayoutInflater = getLayoutInflater();
            webChromeClient = new CyberHeroWebClient(nonVideoLayout, videoLayout, ctxLayoutInflater.inflate(R.layout.view_loading_video, null), getActivity(), projectData) {
                @Override
                void startActivityForResult(final Intent intent, final int requestCode) {
                    // Started from the fragment so the result comes back to this fragment's
                    // onActivityResult, which completes the pending upload.
                    attachedFragment.startActivityForResult(intent, requestCode);
                }

                @Override
                void handleError(final String message) {
                    Toast.makeText(currentView.getContext(), message, Toast.LENGTH_LONG).show();
                }

                @Override
                public boolean onConsoleMessage(final ConsoleMessage msg) {
                    // A console line containing ngOnChanges is taken as a page update. The script
                    // sends the page's localStorage cw-token to window.android.handle, and
                    // onPageFinished reruns with the original url, which injects the script asset
                    // again.
                    if (msg.message().contains("ngOnChanges")) {
                        webView.executeJs("window.android.handle('localStorage', 'cw-token', localStorage.getItem('cw-token'));");
                        attachedFragment.onPageFinished(webView, url);
                    }

                    // Returning true reports every console message as handled, including the ones
                    // not matched above.
                    return true;
                }
            };

            adapter = new WebViewComponentActivity() {
                @Override
                public Object javascriptInterface() {
                    // The fragment itself is the object whose @JavascriptInterface methods the
                    // page can call.
                    return WebFragment.this;
                }

                @Override
                public void onLoadResource(WebView view, String url) {
                    WebFragment.this.onLoadResource(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    WebFragment.this.onPageStarted(view, url, favicon);

                    // Each new page resets to loading: the overlay is shown, the error is hidden,
                    // and the progress is shown if bound.
                    overlay.setVisibility(View.VISIBLE);
                    messageOverlay.setVisibility(View.GONE);
                    Optional.ofNullable(progressOverlay).ifPresent(progressOverlay -> progressOverlay.setVisibility(View.VISIBLE));
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    WebFragment.this.onPageFinished(view, url);

                    // Hide the overlay shortly after loading unless an error message is shown
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // The 100 ms wait gives an error callback that arrives right after
                                // finish time to show the message overlay before it is checked.
                                // The check and the hide are posted to the UI thread and skipped
                                // when the fragment has no activity.
                                Thread.sleep(100);
                            } catch (InterruptedException ignore) {
                            }
                            Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
                                if (messageOverlay.getVisibility() == View.GONE) {
                                    overlay.setVisibility(View.GONE);
                                }
                            }));
                        }
                    }.start();
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    WebFragment.this.onReceivedError(view, request, error);
                }

                @Override
                public boolean onShouldOverrideUrlLoading(final Uri uri) {
                    // Each link the component hands over is opened with an ACTION_VIEW intent, and
                    // returning true keeps the web view from loading it.
                    LOGGER.info("shouldOverrideUrlLoading true: " + url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                    return true;
                }

                @Override
                public void onBack() {
                    // In MainActivity the back step goes to doBackFromWebFragment with toDismiss;
                    // any other host gets an ordinary back press, and a detached fragment does
                    // nothing.
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).doBackFromWebFragment(toDismiss);
                    } else {
                        Optional.ofNullable(getActivity()).ifPresent(ComponentActivity::onBackPressed);
                    }
                }
            };
            // Reuses the component MainActivity holds for this url when it accepts the new
            // adapter; otherwise a new one is created and stored.
            webView = webViewActivityStorage(adapter, url);
            final ViewGroup webViewContainer = currentView.findViewById(R.id.webview);
            webViewContainer.addView(webView);
        }

        dismissButton.setOnClickListener(v -> doDismiss());
        // Retry reloads the same url and token; load replaces this listener with one using its own
        // arguments.
        retryButton.setOnClickListener(v -> webView.doLoadPage(url, token));
        webView.doLoadPage(url, token);
        // Reports the visited url to metrics once for each view creation.
        metricaService.handleWebPage(getActivity(), url);

        return currentView;
    }

    /**
     * Hides the button and clears the web view's click and scroll listeners, undoing what
     * initFabGame sets; the url is only logged. It runs on every finished page and on each
     * resource under the cups view prefix.
     */
    protected synchronized void initFab(String url) {
        LOGGER.info("initFab: " + url);

        fab.hide();

        if (webView != null) {

            webView.setOnClickListener(null);

            // setOnScrollChangeListener exists only from API 23, so on older versions there is no
            // scroll listener to clear.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                webView.setOnScrollChangeListener(null);
            }
        }
    }

    /**
     * Resolves url to a game. An empty result or one without app data does nothing, and a failure
     * goes to handleError with a user message.
     */
    private void initFabGame(String url) {
        if (url != null) {
            gamesService.resolveAndroidGame(url)
                    .subscribe(game -> game.flatMap(GamesService.GameSearchResult::getAppData).ifPresent(this::initFabGame), error -> handleError("Ошибка при загрузке игры", error));
        }
    }

    /**
     * Passes the fragment's context, or the application when the fragment is detached, as the
     * right side of the Either given to the app's error handler.
     */
    private void handleError(String message, Throwable error) {
        esportApp.handleError(Either.right(Optional.ofNullable(getContext()).orElse(esportApp)), message, error);
    }

    /**
     * Acts only when the game, the activity and the web view are all present; the icon and the
     * click action depend on whether the game is installed.
     */
    private void initFabGame(GamesService.AndroidGame game) {

        Optional.ofNullable(game)
                .ifPresent(androidGame -> {
                    Optional.ofNullable(getActivity())
                            .ifPresent(activity -> {
                                Optional.ofNullable(webView)
                                        .ifPresent(ctxWebview -> {

                                            LOGGER.info("initfab ok: " + androidGame);

                                            Drawable iconDrawable;
                                            if (gamesService.isInstalled(androidGame)) {
                                                iconDrawable = gamesService.icon(androidGame);
                                            } else {
                                                iconDrawable = gamesService.iconMarket();
                                            }

                                            // A null icon keeps whatever image the button already
                                            // had.
                                            if (iconDrawable != null) {
                                                fab.setImageDrawable(iconDrawable);
                                            }
                                            fab.show();

                                            fab.setOnClickListener(i -> {
                                                // Install state is checked again on each click, so a
                                                // game installed after the button appeared is run
                                                // instead of installed.
                                                if (gamesService.isInstalled(androidGame)) {
                                                    gamesService.run(getActivity(), androidGame);
                                                } else {
                                                    gamesService.install(getActivity(), androidGame);
                                                }
                                            });

                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                ctxWebview.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                                                    // Worked example: with a scroll range of 3000 and a
                                                    // height of 1000, any scroll position of 2000 or
                                                    // more is the bottom and hides the button. Above
                                                    // that, the button shows when scrolling up (scrollY
                                                    // below oldScrollY) and hides otherwise.
                                                    if (ctxWebview.getScrollY() >= (ctxWebview.computeVerticalScrollRange() - ctxWebview.getHeight())) {
                                                        fab.hide();
                                                    } else if (scrollY < oldScrollY) {
                                                        fab.show();
                                                    } else {
                                                        fab.hide();
                                                    }
                                                });
                                            }
                                        });
                            });
                });
    }

    /**
     * Records, before going back, whether there was no earlier page; onBack hands this flag to
     * MainActivity.
     */
    private void doDismiss() {
        toDismiss = !webView.canGoBack();
        webView.doGoBack();
    }

    protected Intent webPageIntent(String url) {
        return routeService.webPageIntent(getActivity(), url);
    }

    /**
     * Builds the RouteService intent for a web page with a token; the one-argument form does the
     * same without one.
     */
    protected Intent webPageIntent(String url, String token) {
        LOGGER.info("go to WebActivity with URL " + url);

        return routeService.webPageIntent(getActivity(), url, token);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Creates a fresh component on every call, with no sharing; webChromeClient must already be
     * built.
     */
    protected WebViewComponent webView(WebViewComponentActivity adapter, String url) {
        final WebViewComponent wv = new WebViewComponent(esportApp, projectData);
        wv.attach(adapter, webChromeClient);
        return wv;
    }

    /**
     * The host must be a MainActivity, since the cast and setSharedWebview depend on it. A stored
     * component that rejects the adapter is replaced under the same url.
     */
    protected WebViewComponent webViewActivityStorage(WebViewComponentActivity adapter, String url) {
        final MainActivity activity = (MainActivity) getActivity();
        final WebViewComponent f = Optional.ofNullable(activity).map(mainActivity -> mainActivity.getSharedWebview(url)).orElse(null);
        if (!Optional.ofNullable(f).map(component -> component.attach(adapter, webChromeClient)).orElse(false)) {
            final WebViewComponent s = new WebViewComponent(esportApp, projectData);
            s.attach(adapter, webChromeClient);
            activity.setSharedWebview(url, s);
            return s;
        } else {
            return f;
        }
    }

    /**
     * Same reuse rule, but the component lives in an activity-scoped ViewModel keyed by url.
     */
    protected WebViewComponent webViewModel(WebViewComponentActivity adapter, String url) {
        final SavedStateViewModelFactory savedStateViewModelFactory = new SavedStateViewModelFactory(esportApp, getActivity());
        final WebFragmentViewModel viewModel = new ViewModelProvider(getActivity(), savedStateViewModelFactory).get(url, WebFragmentViewModel.class);
        final WebViewComponent f = viewModel.getWebView();
        if (!Optional.ofNullable(f).map(component -> component.attach(adapter, webChromeClient)).orElse(false)) {
            final WebViewComponent s = new WebViewComponent(esportApp, projectData);
            s.attach(adapter, webChromeClient);
            viewModel.setWebView(s);
            return s;
        } else {
            // A view can have only one parent, so a reused component is removed from its old
            // container before the caller adds it.
            if (f.getParent() != null) {
                ((ViewGroup) f.getParent()).removeView(f);
            }
            return f;
        }
    }

    /**
     * For a resource URL that starts with the service prefix, initFab gets the URL with the prefix
     * removed, so prefix plus abc gives abc; replace removes every occurrence, not only the
     * leading one.
     */
    protected void onLoadResource(WebView view, String url) {
        LOGGER.trace("onLoadResource: " + url);
        final String basePrefix = projectData.serviceUrl("/api/cups/view?url=");
        if(url.startsWith(basePrefix)) {
            initFab(url.replace(basePrefix, ""));
        }
    }

    protected void onPageStarted(WebView view, String url, Bitmap favicon) {
        LOGGER.debug("onPageStarted: " + url);
    }

    /**
     * Runs the webView.js asset in the page after every finish, then resets the button. It is also
     * reached from the console handler and from pageLoaded, which passes a null url.
     */
    protected void onPageFinished(WebView view, String url) {
        LOGGER.debug("onPageFinished: " + url);
        webView.executeJs(asset("webView.js"));
        initFab(url);
    }

    protected void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        String message;
        // WebResourceError's code and description exist only from API 23, so older versions show
        // the base text alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int code = error.getErrorCode();
            CharSequence description = error.getDescription();
            message = "Проверьте наличие интернет-соединения (ошибка " + code + " " + description + ")";
        } else {
            message = "Проверьте наличие интернет-соединения";
        }
        // Showing messageOverlay makes the delayed hide after finish leave the overlay up, so the
        // error and its buttons stay visible.
        this.message.setText(message);
        this.messageOverlay.setVisibility(View.VISIBLE);
        Optional.ofNullable(progressOverlay).ifPresent(progressOverlay -> progressOverlay.setVisibility(View.GONE));
    }

    private String asset(final String file) {
        // Holds the result for the lambda; it stays empty when there is no context or the asset
        // cannot be read.
        final AtomicReference<String> rslt = new AtomicReference<>("");

        Optional.ofNullable(getContext()).map(Context::getAssets).ifPresent(assets -> {
            try (final InputStream raw = assets.open(file)) {
                // The \A delimiter matches only at the start of input, so the first token is the
                // whole file; an empty file yields an empty string.
                final Scanner scanner = new Scanner(raw, StandardCharsets.UTF_8.name()).useDelimiter("\\A");
                rslt.set(scanner.hasNext() ? scanner.next() : "");
            } catch (IOException e) {
                LOGGER.warn("Unable to load asset with name " + file + ": " + e.toString(), e);
            }
        });

        return rslt.get();
    }

    @Override
    public void onDestroyView() {
        // Runs before super so that getView still returns the view whose container the component
        // is removed from.
        finishImpl();
        super.onDestroyView();
    }

    @JavascriptInterface
    public void handle(String type, String key, String value) {
        LOGGER.debug("JS interface: handle [" + type + "/" + key + "/" + value + "]");
        // Only a non-empty cw-token that is not the text null counts; it sets RESULT_OK on the
        // activity.
        if (Objects.equals(type, "localStorage") && Objects.equals(key, "cw-token") && !Objects.equals(value, null) && !Objects.equals(value, "") && !Objects.equals(value, "null")) {
            getActivity().setResult(Activity.RESULT_OK, new Intent());
            stop();
        }
    }

    @JavascriptInterface
    public void finish(final String msg) {
        LOGGER.debug("JS interface: finish with toast '" + msg + "'");
        // A null message finishes without a toast.
        if (msg != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @JavascriptInterface
    public void finish() {
        LOGGER.debug("JS interface: finish");
        // JavaScript interface calls arrive off the UI thread, so finishing is posted to the view.
        // Without a view, as when no URL was given, there is nothing to finish.
        Optional.ofNullable(webView).ifPresent(view -> view.post(this::finishImpl));
    }

    @JavascriptInterface
    public void pageLoaded() {
        LOGGER.debug("JS interface: pageLoaded");
        // The page's own load signal reruns the adapter's finish handling on the UI thread with a
        // null url, which hides the overlay and injects the script asset.
        webView.post(() -> adapter.onPageFinished(webView, null));
    }

    @JavascriptInterface
    public void dispatchEvent(String category, String action) {
        LOGGER.debug("JS interface: dispatchEvent [" + category + "/" + action + "]");
        // Events need a category; a null action is tracked as given and logged as no data.
        if (category != null) {
            LOGGER.info("Income dispatchEvent: " + category + "," + (action == null ? "no data" : action));
            metricaService.trackAny(category, action);
        } else {
            LOGGER.warn("Income empty dispatchEvent");
        }
    }

    /**
     * Order matters: loading stops, the adapter is detached so the shared component stops calling
     * this fragment, then the component leaves the container so a later fragment can add it.
     * Reached from onDestroyView and from posted finish calls.
     */
    private void finishImpl() {
        stop();
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        webView.deattach(adapter);
        final ViewGroup webViewContainer = Optional.ofNullable(getView()).map(w -> (WebView) w.findViewById(R.id.webview)).orElse(null);
        Optional.ofNullable(webViewContainer).ifPresent(container -> container.removeView(this.webView));
    }

    private void stop() {
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // From API 21 the chooser answers through uploadMessage with parsed results; older
        // versions use mUploadMessage with a single Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == CyberHeroWebClient.REQUEST_SELECT_FILE) {
                // With no pending chooser, the result is ignored.
                if (null == webChromeClient.uploadMessage)
                    return;
                webChromeClient.uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                // Clearing the callback after delivery keeps a later result from reaching it
                // again.
                webChromeClient.uploadMessage = null;
            }
        } else {
            // On older versions, any other request code shows an upload failure toast.
            if (requestCode == CyberHeroWebClient.FILECHOOSER_RESULTCODE) {

                if (null == webChromeClient.mUploadMessage)
                    return;
                Uri result = data == null ? null : data.getData();
                // A cancelled or failed pick delivers null, as does a result with no data.
                if (resultCode != Activity.RESULT_OK) {
                    result = null;
                }
                webChromeClient.mUploadMessage.onReceiveValue(result);
                webChromeClient.mUploadMessage = null;
            } else
                Toast.makeText(getContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
        }
    }
}
