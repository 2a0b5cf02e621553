/*
 * Bootstraps the application: onCreate builds the Dagger component, injects the services into this
 * object and starts Sentry reporting and analytics, then, only in the process named after the
 * package, sets up image loading, a global RxJava error handler, token re-authorization, a version
 * check, the cloud messaging binding and a preloaded shared WebView. Network results come back
 * through RxJava observers whose failures go to handleError, which builds a message and shows it
 * as a toast on the main thread, posting through the static Handler when called from another
 * thread. The static component, the shared WebView and the MainActivity reference are handed to
 * other code through accessors.
 */
package ru.melvivan.esport.android;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.messaging.FirebaseMessaging;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.sentry.Sentry;
import io.sentry.android.AndroidSentryClientFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import java8.util.Optional;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.HttpException;

import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.core.ApplicationService;
import ru.melvivan.esport.android.core.BackendApiService;
import ru.melvivan.esport.android.core.BellService;
import ru.melvivan.esport.android.core.CloudMessagingService;
import ru.melvivan.esport.android.core.DaggerEsportComponent;
import ru.melvivan.esport.android.core.EsportComponent;
import ru.melvivan.esport.android.core.EsportModule;
import ru.melvivan.esport.android.core.ProjectData;
import ru.melvivan.esport.android.core.SettingsService;
import ru.melvivan.esport.android.core.entity.ResponseWrapper;
import ru.melvivan.esport.android.core.entity.UserResponse;
import ru.melvivan.esport.android.core.entity.Version;
import ru.melvivan.esport.android.core.entity.VersionResponse;
import ru.melvivan.esport.android.metrica.MetricaService;
import ru.melvivan.esport.android.storage.StorageService;
import ru.melvivan.esport.android.ui.MainActivity;
import ru.melvivan.esport.android.ui.UpdateActivity;
import ru.melvivan.esport.android.ui.web.WebViewComponent;
import ru.melvivan.esport.android.util.Either;

public class EsportApp extends Application implements HasAndroidInjector {

    final static Logger LOGGER = LoggerFactory.getLogger(EsportApp.class);
    /**
     * Handler() binds to the looper of the thread that first loads this class; runOnUiThread and
     * handleError post through it when they are called off the main thread.
     */
    private static final Handler HANDLER = new Handler();
    /**
     * Assigned at the start of onCreate; getEsportComponent returns null if it is called before
     * that.
     */
    private static EsportComponent esportComponent;
    /**
     * Filled by esportComponent.inject(this) and returned from androidInjector(), so
     * dagger.android can inject activities and other framework objects.
     */
    @Inject DispatchingAndroidInjector<Object> androidInjector;

    public static EsportComponent getEsportComponent() { return esportComponent; }

    @Inject
    ApplicationService applicationService;
    @Inject
    StorageService storageService;
    @Inject
    AccountService accountService;
    @Inject
    ProjectData projectData;
    @Inject
    BellService bellService;
    @Inject
    SettingsService settingsService;
    @Inject
    MetricaService metricaService;
    @Inject
    BackendApiService backendApiService;
    /**
     * Created only in the main process, so sharedWebView() returns null in side processes.
     */
    private WebViewComponent sharedWebView;
    private MainActivity mainActivity;
    
    private List<DisposableObserver> observers = new ArrayList<>();

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // static Esport component
        esportComponent = DaggerEsportComponent.builder()
                .esportModule(new EsportModule(this))
                .build();
        // Must run before the settingsService check below, since every @Inject field stays null
        // until this call.
        esportComponent.inject(this);
        if (settingsService.isSentryEnabled()) {
            AndroidSentryClientFactory factory = new AndroidSentryClientFactory(this.getApplicationContext());
            Sentry.init(factory);

            // These extras are attached to every event Sentry captures afterwards, tying reports
            // to the build time, version name and branding.
            Sentry.getContext().addExtra("build.time", BuildConfig.BUILD_TIME);
            Sentry.getContext().addExtra("build.name", BuildConfig.VERSION_NAME);
            Sentry.getContext().addExtra("build.branding", BuildConfig.BRANDING);
        }

        LOGGER.info("[Initialize Esport APP] - Start");
        
        // Runs in every process, before the main-process check, so analytics start in side
        // processes too.
        metricaService.init(this, backendApiService, settingsService);
        
        // Initialize Application only in main process
        if (isMainProcess()) {

            // Everything from here runs only when the process name equals the package name; a null
            // name from currentProcessName counts as a side process.
            LOGGER.info("[Initialize Esport APP] - Start main process");
            
            if (settingsService.isSentryEnabled() && settingsService.isDebugMode()) {
                // An event is sent only if the stored client already holds breadcrumbs, so a
                // session with none produces nothing.
                if (!Sentry.getStoredClient().getContext().getBreadcrumbs().isEmpty()) {
                    Sentry.capture("debug-usages");
                }
            }

            // Image loading
            Fresco.initialize(this);

            // Receives RxJava errors that no subscriber handled; each one is logged and shown as a
            // toast, hopping to the main thread because it may arrive on a worker thread.
            RxJavaPlugins.setErrorHandler(e -> {
                LOGGER.error("Unhandled RX exception: " + e.getMessage(), e);
                EsportApp.runOnUiThread(() -> showMessage(EsportApp.this, "Ошибка: " + e.getMessage()));
            });

            // Attempt to Authorise
            attemptAuthorize();

            // Check latest app version
            checkForUpdate();

            // Bind cloud messaging service
            if (settingsService.isCloudMessagingEnabled()) {
                FirebaseMessaging.getInstance().setAutoInitEnabled(true);

                // BIND_AUTO_CREATE creates the service if it is not running; the connection
                // callbacks only log.
                Intent i = new Intent(this, CloudMessagingService.class);
                bindService(i, new ServiceConnection() {
                    public void onServiceConnected(ComponentName name, IBinder service){
                        LOGGER.info("CloudMessagingService connected");
                    }

                    public void onServiceDisconnected(ComponentName name) {
                        LOGGER.info("CloudMessagingService disconnected");
                    }
                }, Context.BIND_AUTO_CREATE);
            }
            else {
                LOGGER.warn("CloudMessaging disabled");
            }

            // Set Web debugging
            if (isDebugMode() && (this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                // Needs both the generated DEBUG flag and the debuggable flag from the installed
                // application info.
                WebView.setWebContentsDebuggingEnabled(true);
            }

            // Load Shared Web-view
            sharedWebView = new WebViewComponent(this, projectData);
            // Starts loading the service root page during startup so a screen can take the ready
            // view through sharedWebView(); the stored token is passed as is and may be null when
            // none has been saved.
            sharedWebView.doLoadPage(projectData.serviceUrl("/"), storageService.getAuthToken());

            // Set Thread Policy
            if (isDebugMode()) {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                        .detectAll()
                        .build());
            }
        }
        else {
            // currentProcessName may return null here if the current pid was not found.
            LOGGER.info("[Initialize Esport APP] - Start side process: " + currentProcessName());
        }

        LOGGER.info("[Initialize Esport APP] - Finish");
    }

    /**
     * Sends the current version name to the backend; Version.build parses both names and an update
     * screen opens only when the server's version compares greater. For example, with 1.0.27
     * installed and 1.0.28 reported, UpdateActivity starts; an equal or lower version does
     * nothing.
     */
    private void checkForUpdate() {
        LOGGER.info("[Version] - current: " + BuildConfig.VERSION_NAME);
        applicationService.version(BuildConfig.VERSION_NAME)
                .subscribe(new DisposableObserver<VersionResponse>() {

                    @Override
                    public void onNext(VersionResponse data) {
                        LOGGER.info("[Version] - onNext: " + data);

                        Version current = Version.build(BuildConfig.VERSION_NAME);
                        Version actual = Version.build(data.getCurrentVersion());

                        String appUrl = data.getAppUrl();
                        boolean newVersion = actual.compareTo(current) > 0;
                        boolean forceUpdate = data.isShouldUpdate();

                        if (newVersion) {
                            Intent intent = new Intent(EsportApp.this, UpdateActivity.class);
                            // Started from the application context, so a new task is required
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The user may skip only when the server does not demand the update,
                            // that is ALLOW_SKIP equals !isShouldUpdate().
                            intent.putExtra("ALLOW_SKIP", !forceUpdate);
                            intent.putExtra("URL", appUrl);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The application itself is passed as the context, so the message appears
                        // as a toast whatever screen is open.
                        handleError(Either.right(EsportApp.this), "Ошибка при загрузке информации об актуальной версии приложения", e);
                        LOGGER.error("[Version] - error: " + e.getMessage(), e);
                    }

                    @Override
                    public void onComplete() {
                        LOGGER.info("[Auth token] - complete");
                    }
                });
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LOGGER.info("onConfigurationChanged: " + newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        LOGGER.info("onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        LOGGER.info("onTrimMemory " + level);
        super.onTrimMemory(level);
    }

    /**
     * Reads the generated build constant, unlike settingsService.isDebugMode(), which gates the
     * Sentry capture above.
     */
    public boolean isDebugMode() {
        return BuildConfig.DEBUG;
    }

    /**
     * Does nothing when no token is stored; otherwise it re-authorizes with that token and reports
     * failures through handleError.
     */
    public void attemptAuthorize() {
        Optional.ofNullable(storageService.getAuthToken()).ifPresent(token -> {
            accountService.authorize(token)
                    .subscribe(new DisposableObserver<ResponseWrapper<UserResponse>>() {

                        @Override
                        public void onNext(ResponseWrapper<UserResponse> data) {
                            LOGGER.info("[Auth token] - onNext: " + data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            LOGGER.error("[Auth token] - error: " + e.getMessage(), e);
                            if (e instanceof HttpException) {
                                if (((HttpException) e).code() == 402) {
                                    // A 402 response clears the saved token, so the next start
                                    // skips authorization and the shared WebView loads without a
                                    // token; other HTTP codes keep it.
                                    storageService.setAuthToken(null);
                                    handleError(Either.right(EsportApp.this), "Профиль не найден", e);
                                } else {
                                    handleError(Either.right(EsportApp.this), "Неожиданный код ответа", e);
                                }
                            } else {
                                handleError(Either.right(EsportApp.this), "Ошибка при загрузке профиля пользователя", e);
                            }
                        }

                        @Override
                        public void onComplete() {
                            LOGGER.info("[Auth token] - complete");
                        }
                    });
        });
    }

    /**
     * fold takes the Context directly or the View's context. An IOException or HttpException
     * appends ". " plus the error_no_internet string and a final period; any other throwable is
     * appended as " (" + e + ")"; a null e leaves the message unchanged.
     */
    public void handleError(Either<Context, View> context, String message, Throwable e) {
        Context c = context.fold(a -> a, b -> b.getContext());
        String m = message;
        if (e != null) {
            if (e instanceof IOException) {
                m += ". " + c.getResources().getString(R.string.error_no_internet) + ".";
            } else if (e instanceof HttpException) {
                m += ". " + c.getResources().getString(R.string.error_no_internet) + ".";
            } else {
                m += " (" + e + ")";
            }
        }
        // Copied into an effectively final variable because m is reassigned above and the lambda
        // below captures the text.
        String text = m;
        LOGGER.warn("Show error message: " + text);

        Runnable r = () -> context.fold(l -> {
            showMessage(c, text);
            return null;
        }, view -> {
            showMessage(view, text);
            return null;
        });
        // Toasts must be shown from the main thread, so the runnable runs inline there and is
        // posted otherwise.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            r.run();
        } else {
            HANDLER.post(r);
        }
    }

    public void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void showMessage(View view, String message) {
        Toast.makeText(view.getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * A null name from currentProcessName makes equals return false, so that case counts as a side
     * process.
     */
    private boolean isMainProcess() {
        return this.getPackageName().equals(currentProcessName());
    }

    /**
     * Scans the running processes for this pid and returns its name, or null when no entry
     * matches.
     */
    private String currentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * On the main thread the runnable runs synchronously before this returns; from any other
     * thread it is only queued, so the caller cannot rely on it having run.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }

    public WebViewComponent sharedWebView() {
        return sharedWebView;
    }

    /**
     * Stored as given and returned unchanged by getMainActivity.
     */
    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public BackendApiService getBackendApiService() {
        return backendApiService;
    }
}
