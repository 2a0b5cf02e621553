/*
 * Collects app analytics. When metrics are enabled, init sets up AppMetrica and Firebase
 * Analytics, gets a user id (UID), and reads the Play install referrer. UIDs are published through
 * a ReplaySubject, so a subscriber added at any time still receives every UID already pushed.
 * Referral tracking, app-open tracking, SDK user-id setters and the backend token binding all run
 * inside those subscribers. One-time work is guarded in two ways: runOnce keeps a boolean in
 * SharedPreferences across launches, and runOnceInSession keeps one in a static map for the life
 * of the process. The public track and handle methods skip any reporter left null.
 */
package ru.melvivan.esport.android.metrica;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.facebook.applinks.AppLinkData;
import com.facebook.common.internal.ImmutableMap;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.tagmanager.InstallReferrerReceiver;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.yandex.metrica.IReporter;
import com.yandex.metrica.ReporterConfig;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import java8.util.Objects;
import java8.util.Optional;
import java8.util.function.BiConsumer;
import java8.util.stream.StreamSupport;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.core.AbstractService;
import ru.melvivan.esport.android.core.BackendApiService;
import ru.melvivan.esport.android.core.SettingsService;
import ru.melvivan.esport.android.core.entity.ResponseWrapper;
import ru.melvivan.esport.android.core.entity.Success;
import ru.melvivan.esport.android.core.entity.TokenRequest;
import ru.melvivan.esport.android.core.entity.UserResponse;
import ru.melvivan.esport.android.ui.MainActivity;
import ru.melvivan.esport.android.ui.util.SimpleObserver;
import ru.melvivan.esport.android.util.Either;
import ru.melvivan.esport.android.util.util.StringUtils;

public class MetricaService extends AbstractService {

    static final Logger LOGGER = LoggerFactory.getLogger(MetricaService.class);

    /**
     * SharedPreferences file that holds the persistent run-once flags and the stored UID, under
     * the four keys below.
     */
    private static final String PREF_ID = "ru.melvivan.esport.REF_PREF";
    private static final String PREF_KEY_REFERRER = "checkedInstallReferrer";
    private static final String PREF_KEY_FACEBOOK_DEEP_LINK = "facebookDeepLink";
    private static final String PREF_KEY_UID_BINDING = "uidBinding";
    private static final String PREF_KEY_UID = "uid";
    /**
     * Lock for RUN_ONCE_STORAGE. It also makes each referral/app-open pair of subscriptions in the
     * referrer callback and the launcher handler happen as one step.
     */
    private static final Object SYNC = new Object();

    /**
     * Per-process flags for runOnceInSession. A key becomes true only when its consumer runs the
     * done callback, and nothing in this class removes entries.
     */
    private final static Map<String, Boolean> RUN_ONCE_STORAGE = new HashMap<>();

    /**
     * URL reported by the first app-open of this session. Repeat calls compare against it so the
     * same URL is not reported twice. It is volatile because subscriber callbacks may run on other
     * threads.
     */
    private volatile String lastActualTrackAppOpen = null;
    /**
     * Set only by the first-ever referral branch, so after a restart it is null again. Example: a
     * later launch with URL "x" compares null with "x", sees they differ, and reports "x" as an
     * app open. A null URL equals null and is ignored.
     */
    private volatile String lastActualReferralUrl = null;

    /**
     * application context
     */
    private EsportApp context = null;
    /**
     * reporter of Yandex AppMetrica
     */
    private IReporter reporter = null;
    /**
     * reporter of Google Firebase Analytics
     */
    private FirebaseAnalytics firebaseAnalytics = null;

    private BackendApiService backendApiService;
    /**
     * create(1) gives only an initial capacity hint, not a size limit, so late subscribers are
     * replayed every UID pushed so far, not just the latest.
     */
    private final ReplaySubject<String> uid = ReplaySubject.create(1);

    /**
     * Must run before the other methods, which read context, reporter and firebaseAnalytics. In
     * the disabled branch initUid is not called, so nothing in this class pushes a UID and the
     * debug subscriber below never fires.
     */
    public void init(@Nonnull EsportApp context, @Nonnull BackendApiService backendApiService, @Nonnull SettingsService settingsService) {
        this.context = context;
        this.backendApiService = backendApiService;
        if (settingsService.isMetricaEnabled()) {

            // Yandex AppMetrica
            reporter = initYandexAppMetrica(context);

            // Google Firebase Analytics
            FirebaseApp firebaseApp = initFirebaseApp(context);
            // Throws if firebaseApp is null, which is why the FirebaseApp is built first.
            firebaseAnalytics = initFirebaseAnalytics(context, firebaseApp);
            initUid(context, firebaseApp, 10);

            // Install referrer
            doInstallReferrerStuff(context, null);

        } else {
            LOGGER.info("MetricaService disabled");
            reporter = null;
            firebaseAnalytics = null;
            observers.add(uid.subscribeWith(
                    new SimpleObserver<>(LOGGER, "Load UID", uidValue -> {
                        LOGGER.debug("UID is " + uidValue);
                    }, uidUnsuccessfulResult -> {
                        LOGGER.error("Unable to obtain UID: " + uidUnsuccessfulResult, uidUnsuccessfulResult);
                    })
            ));
        }
    }

    /**
     * First tries to register the app under the default name. FirebaseApp.initializeApp throws
     * when that name is already taken, so it retries under the app_name string. If that also
     * fails, it falls back to getInstance(), the default app. Synchronized so two callers cannot
     * race on registration.
     */
    @Nonnull
    private synchronized FirebaseApp initFirebaseApp(@Nonnull Context context) {
        String applicationId = context.getResources().getString(R.string.google_app_id);
        String projectId = context.getResources().getString(R.string.project_id);
        String apiKey = context.getResources().getString(R.string.google_api_key);
        String appName = context.getResources().getString(R.string.app_name);
        FirebaseOptions firebaseOptions = new FirebaseOptions.Builder()
                .setApplicationId(applicationId)
                .setProjectId(projectId)
                .setApiKey(apiKey)
                .build();
        FirebaseApp firebaseApp;
        try {
            firebaseApp = FirebaseApp.initializeApp(context, firebaseOptions, "[DEFAULT]");
        } catch (Exception e) {
            LOGGER.warn("Unable to initialize FirebaseApp with default name, using specific one: " + e.toString(), e);
            try {
                firebaseApp = FirebaseApp.initializeApp(context, firebaseOptions, appName);
            } catch (Exception e2) {
                LOGGER.warn("Unable to initialize FirebaseApp with the specific name: " + e2.toString(), e2);
                firebaseApp = FirebaseApp.getInstance();
            }
        }
        return firebaseApp;
    }

    /**
     * push means the UID is new and must be saved, so the next launch reads it back with push
     * false and does not write it again. apply() writes asynchronously.
     */
    private void handleNewUid(SharedPreferences preferences, String uid, boolean push) {
        if (push) {
            preferences.edit().putString(MetricaService.PREF_KEY_UID, uid).apply();
        }
        this.uid.onNext(uid);
    }
    /**
     * Reuses a stored UID if one exists, otherwise asks Firebase Messaging for a token. When no
     * token comes back it schedules itself again with a smaller countdown. At zero it stops
     * silently, and no UID is published in this process. The lock is not held across retries
     * because each retry is posted, not called directly.
     */
    private synchronized void initUid(@Nonnull Context context, FirebaseApp app, int countdown) {
        if (countdown <= 0) {
            return;
        }

        if (Objects.isNull(app)) {
            throw new IllegalStateException("FirebaseApp expected to be initialized before FirebaseAnalytics");
        }

        // Tries to find precalculated UID, useful on update case
        SharedPreferences preferences = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
        String prevUid = preferences.getString(PREF_KEY_UID, null);
        if (StringUtils.hasText(prevUid)) {
            LOGGER.info("obtain stored UID: " + prevUid);
            handleNewUid(preferences, prevUid, false);
        } else {
            // The listener runs later, after this synchronized method has returned.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                String obtainedToken = null;
                try {
                    // getResult() throws when the task failed, so a failure lands in the catch
                    // with obtainedToken still null.
                    obtainedToken = task.getResult();
                } catch (Exception e) {
                    String message = e.getMessage();
                    if (message != null && message.contains("MISSING_INSTANCEID_SERVICE")) {
                        // A random UUID stands in for the token. The task is still unsuccessful,
                        // so this value reaches the branch at 211 and is saved, and later launches
                        // reuse the same UUID.
                        obtainedToken = UUID.randomUUID().toString();
                        LOGGER.warn("Unable to obtain token: MISSING_INSTANCEID_SERVICE");
                    } else {
                        LOGGER.warn("Unable to obtain token: " + e, e);
                    }
                }

                if (task.isComplete() && task.isSuccessful() && Objects.nonNull(obtainedToken)) {
                    LOGGER.info("new UID was obtained form Firebase: " + obtainedToken);
                    handleNewUid(preferences, obtainedToken, true);
                } else {
                    String message;
                    // Cancellation is checked first because a cancelled task is also not
                    // successful and would otherwise get the less specific message.
                    if (task.isCanceled()) {
                        message = "UID obtaining has been cancelled";
                    } else if (!task.isSuccessful()) {
                        message = "UID obtaining was not successful";
                    } else if (!task.isComplete()) {
                        message = "UID obtaining was not complete";
                    } else {
                        message = "UID obtaining failed";
                    }
                    Exception taskException = task.getException();
                    if (Objects.nonNull(taskException)) {
                        LOGGER.warn(message, taskException);
                    } else {
                        LOGGER.warn(message);
                    }

                    // A token can be non-null here only from the UUID substitute, since a real
                    // result implies a successful task.
                    if (Objects.nonNull(obtainedToken)) {
                        LOGGER.info("new UID with unsuccessfully result: " + obtainedToken);
                        handleNewUid(preferences, obtainedToken, true);
                    } else {
                        //rePush if Cancelled or not Successful
                        // The next attempt is posted one second later, as this listener runs on the
                        // main thread. The countdown drops by one each time, so init's value of 10
                        // allows at most ten attempts.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> initUid(context, app, countdown - 1), 1_000);
                    }
                }
            });
        }
    }

    /**
     * Activates the AppMetrica SDK with logging and statistics sending, turns on activity
     * auto-tracking, and activates a separate reporter. It then subscribes so every published UID
     * becomes the profile id, and returns the reporter fetched with the same key used to activate
     * it.
     */
    @Nonnull
    private IReporter initYandexAppMetrica(@Nonnull Application application) {
        // Creating an extended library configuration.
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY")
                .withLogs()
                .withStatisticsSending(true)
                .build();
        // Initializing the AppMetrica SDK.
        YandexMetrica.activate(application, config);
        // Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(application);
        YandexMetrica.activateReporter(application, ReporterConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").withLogs().build());

        observers.add(uid.subscribeWith(
                new SimpleObserver<>(LOGGER, "Load UID", uidValue -> {
                    YandexMetrica.setUserProfileID(uidValue);
                }, uidUnsuccessfulResult -> {
                    LOGGER.error("Unable to obtain UID, use default UID for YandexMetrica: " + uidUnsuccessfulResult, uidUnsuccessfulResult);
                })
        ));
        // Initialization of `IReporter` as a loaded instance.
        return YandexMetrica.getReporter(application, "YOUR_APPMETRICA_API_KEY");
    }

    /**
     * The app argument is only checked for null. FirebaseAnalytics.getInstance uses the context.
     * The subscription makes every published UID the Analytics user id.
     */
    @Nonnull
    private FirebaseAnalytics initFirebaseAnalytics(@Nonnull Context context, FirebaseApp app) {
        if (Objects.isNull(app)) {
            throw new IllegalStateException("FirebaseApp expected to be initialized before FirebaseAnalytics");
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        observers.add(uid.subscribeWith(
                new SimpleObserver<>(LOGGER, "Load UID", uidValue -> {
                    firebaseAnalytics.setUserId(uidValue);
                }, uidUnsuccessfulResult -> {
                    LOGGER.error("Unable to obtain UID, use default UID for FirebaseAnalytics: " + uidUnsuccessfulResult, uidUnsuccessfulResult);
                })
        ));
        return firebaseAnalytics;
    }

    /**
     * Connects to the Play install referrer service. Only on an OK response does it read the
     * referrer URL, queue referral and app-open tracking, and run onSuccess. A RemoteException
     * logs and skips onSuccess. The OK, not-supported and unavailable cases each close the
     * connection.
     */
    private void doInstallReferrerStuff(@Nonnull Context context, @Nullable Runnable onSuccess) {
        InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        LOGGER.debug("InstallReferrer - connection established.");
                        // Connection established.
                        try {
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            String referrerUrl = response.getInstallReferrer();
                            long referrerClickTime = response.getReferrerClickTimestampSeconds();
                            long appInstallTime = response.getInstallBeginTimestampSeconds();
                            boolean instantExperienceLaunched = response.getGooglePlayInstantParam();
                            LOGGER.info("InstallReferrer - " + referrerUrl);
                            // If a UID was already published, the replayed value is delivered
                            // during subscribe, so the trackers run while SYNC is held.
                            // runOnceInSession locking SYNC again is fine because Java monitors
                            // are reentrant.
                            synchronized (SYNC) {
                                trackReferralUrl("installReferrerLib", referrerUrl);
                                trackAppOpen("installReferrerLib", referrerUrl);
                            }
                            if (Objects.nonNull(onSuccess)) {
                                onSuccess.run();
                            }
                        } catch (RemoteException e) {
                            LOGGER.error("InstallReferrer - " + e.toString(), e);
                        }
                        // The referrer details are read once, so the connection is closed right
                        // after reading.
                        referrerClient.endConnection();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        LOGGER.debug("InstallReferrer - API not available on the current Play Store app.");
                        referrerClient.endConnection();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established.
                        LOGGER.debug("InstallReferrer - connection couldn't be established.");
                        referrerClient.endConnection();
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
                LOGGER.debug("InstallReferrer - disconnected.");
            }
        });

    }

    /**
     * Persistent guard. The consumer receives the context and a callback that sets the flag, so
     * the flag is saved only when the consumer calls it. For example, handleUser calls it only
     * when at least one reporter took the event, so a run with none repeats on the next call. A
     * null context only logs a warning.
     */
    private static void runOnce(@Nullable Context context, @Nonnull String key, @Nonnull BiConsumer<Context, Runnable> consumer, @Nullable Runnable alternativeConsumer) {
        if (Objects.nonNull(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
            if (!sharedPreferences.getBoolean(key, false)) {
                LOGGER.debug("execute main action for key " + key);
                consumer.accept(context, () -> sharedPreferences.edit().putBoolean(key, true).apply());
            } else {
                if (Objects.nonNull(alternativeConsumer)) {
                    LOGGER.debug("execute repeat action for key " + key);
                    alternativeConsumer.run();
                } else {
                    LOGGER.debug("skip, no repeat action for key " + key);
                }
            }
        } else {
            LOGGER.warn("no context to run once '" + key + "'");
        }
    }

    /**
     * Works only first time for current session
     *
     * @param sessionKey          unique session key
     * @param consumer            main consumer
     * @param alternativeConsumer alternative consumer
     */
    private static void runOnceInSession(@Nullable Context context, @Nonnull String source, @Nonnull String sessionKey, @Nonnull BiConsumer<Context, Runnable> consumer, @Nullable Runnable alternativeConsumer) {
        // Same contract as runOnce, but the flag lives in RUN_ONCE_STORAGE and the check and the
        // consumer both run under SYNC, so it resets when the process restarts.
        if (Objects.nonNull(context)) {
            synchronized (SYNC) {
                // A missing key reads as null, which is not TRUE, so a never-seen key takes the
                // main branch.
                if (!java.util.Objects.equals(RUN_ONCE_STORAGE.get(sessionKey), Boolean.TRUE)) {
                    consumer.accept(context, () -> RUN_ONCE_STORAGE.put(sessionKey, true));
                } else {
                    if (Objects.nonNull(alternativeConsumer)) {
                        alternativeConsumer.run();
                    }
                }
            }
        } else {
            LOGGER.warn("no context to run once in session '" + sessionKey + "'");
        }
    }

    /**
     * Feeds a referrer to the Analytics campaign receiver by building the INSTALL_REFERRER
     * broadcast intent and calling onReceive directly. It is posted to the main looper so
     * onReceive runs on the main thread.
     */
    private void trackInstallReferrer(String referrerUrl) {
        new Handler(Looper.getMainLooper()).post(() -> {
            CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
            Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
            intent.putExtra("referrer", referrerUrl);
            receiver.onReceive(context, intent);
        });
    }

    /**
     * Same synthetic INSTALL_REFERRER delivery, aimed at the Tag Manager receiver.
     */
    private void trackInstallReferrerForGTM(String referrerUrl) {
        new Handler(Looper.getMainLooper()).post(() -> {
            InstallReferrerReceiver receiver = new InstallReferrerReceiver();
            Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
            intent.putExtra("referrer", referrerUrl);
            receiver.onReceive(context, intent);
        });
    }

    /**
     * The session key includes the URL, so each distinct URL is logged once per process. Example:
     * "utm_source=a" gives key "TRACK_FIREBASE_utm_source=a", while a null or blank URL shares
     * "TRACK_FIREBASE". The utm source, campaign and medium values from the parsed URL go into one
     * bundle, which is logged as both campaign_details and app_open.
     */
    private static void trackFirebase(@Nonnull String source, @Nullable Context context, @Nullable String referralUrl) {
        runOnceInSession(context, "trackFirebase", "TRACK_FIREBASE" + (StringUtils.hasText(referralUrl) ? "_" + referralUrl : ""), (context1, doOnce) -> {
            Map<String, String> map = MetricaServiceUtil.parseReferralUrl(referralUrl);
            String source_micro = map.get("utm_source");
            String campaign = map.get("utm_campaign");
            String medium = map.get("utm_medium");
            Bundle bnd = new Bundle();
            bnd.putString("source", source_micro);
            bnd.putString("campaign", campaign);
            bnd.putString("medium", medium);

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            firebaseAnalytics.logEvent("campaign_details", bnd);
            firebaseAnalytics.logEvent("app_open", bnd);
            doOnce.run();
        }, () -> {
            LOGGER.info("attempt to call trackFirebase twice during session, new referrerUrl is '" + referralUrl + "', source: " + source);
        });
    }

    private void trackFacebook() {
    }

    @Deprecated
    public void trackTest() {
        if (Objects.nonNull(reporter)) {
            // Sends a fixed sample event to AppMetrica only.
            reporter.reportEvent("eventTest", "{\"name\":\"Alice\", \"age\":\"18\"}");
        }
    }

    /**
     * AppMetrica gets the event as given. Firebase gets the name prefixed, for example "buy"
     * becomes "metrica_buy", with the original name and the raw param string in a bundle.
     */
    public void trackAny(String eventName, String param) {
        if (Objects.nonNull(reporter)) {
            reporter.reportEvent(eventName, param);
        }

        if (Objects.nonNull(firebaseAnalytics)) {
            Bundle bnd = new Bundle();
            bnd.putString("event", eventName);
            bnd.putString("params", param);
            firebaseAnalytics.logEvent("metrica_" + eventName, bnd);
        }
    }

    /**
     * Adds a subscriber that runs for each published UID. The first time ever, it sends the
     * referral to Firebase and AppMetrica, remembers the URL and saves the flag. On later runs, a
     * URL that differs from the remembered one is sent to Firebase and reported to AppMetrica as
     * an app open, not as a referral.
     */
    private void trackReferralUrl(@Nonnull String source, @Nullable String referralUrl) {
        observers.add(uid.subscribeWith(new SimpleObserver<>(LOGGER, "Load UID", uidValue -> {
            runOnce(context, PREF_KEY_REFERRER, (context1, doOnce) -> {
                LOGGER.info("send trackReferralUrl: " + referralUrl + ", source: " + source);
                trackFirebase(source, context, referralUrl);
                YandexMetrica.reportReferralUrl(referralUrl);
                lastActualReferralUrl = referralUrl;
                doOnce.run();
            }, () -> {
                if (!java.util.Objects.equals(lastActualReferralUrl, referralUrl)) {
                    trackFirebase(source, context, referralUrl);
                    YandexMetrica.reportAppOpen(referralUrl);
                } else {
                    LOGGER.debug("ignore attempt - trackReferralUrl: " + referralUrl);
                }
            });
        }, uidUnsuccessfulResult -> {
            LOGGER.error("Unable to obtain UID for trackReferralUrl: " + uidUnsuccessfulResult, uidUnsuccessfulResult);
        })));
    }

    /**
     * The session key is the constant "APP_OPEN", so only the first call per process takes the
     * main branch, whatever the source. That branch needs firebaseAnalytics. Without it the branch
     * warns and does not mark the key, so the next call tries the main branch again.
     */
    private void trackAppOpen(@Nonnull String source, @Nullable String referralUrl) {
        observers.add(uid.subscribeWith(new SimpleObserver<>(LOGGER, "Load UID", uidValue -> {
            runOnceInSession(context, source + " - trackAppOpen", "APP_OPEN", (context1, doOnce) -> {
                if (Objects.nonNull(firebaseAnalytics)) {
                    LOGGER.info("send trackAppOpen: " + referralUrl + ", source: " + source);
                    if (Objects.nonNull(referralUrl)) {
                        trackFirebase(source, context, referralUrl);
                        YandexMetrica.reportAppOpen(referralUrl);
                    } else {
                        // With no referral URL, a plain app_open event is logged and no campaign
                        // fields are sent.
                        firebaseAnalytics.logEvent("app_open", null);
                    }
                    lastActualTrackAppOpen = referralUrl;
                    doOnce.run();
                } else {
                    LOGGER.warn("no firebaseAnalytics to  trackReferralUrl: " + referralUrl);
                }
            }, () -> {
                // Example: the first open had no link, so the remembered URL is null. A later
                // deferred link "x" arrives, differs from null, and is reported. A second null
                // call is ignored.
                if (!java.util.Objects.equals(lastActualTrackAppOpen, referralUrl) && Objects.nonNull(this.context) && Objects.nonNull(referralUrl)) {
                    trackFirebase(source, context, referralUrl);
                    YandexMetrica.reportAppOpen(referralUrl);
                } else {
                    LOGGER.info("attempt to call trackAppOpen twice during session, new referrerUrl is '" + referralUrl + "', source: " + source);
                }
            });
        }, uidUnsuccessfulResult -> {
            LOGGER.error("Unable to obtain UID for trackReferralUrl: " + uidUnsuccessfulResult, uidUnsuccessfulResult);
        })));
    }

    /**
     * A wrapper with no response body is ignored.
     */
    public void handleUser(@Nonnull ResponseWrapper<UserResponse> wrapper, @Nonnull final String userToken) {
        Optional.ofNullable(wrapper.getResponse()).ifPresent(userResponse -> {
            handleUser(userResponse, userToken);
        });
    }

    /**
     * Binds the UID to the signed-in user once across launches. The guard is checked when this is
     * called, but the work waits for a UID. The backend token call is made each time the
     * subscriber runs, even when the first-auth event reached no reporter and the flag stays
     * unset.
     */
    public void handleUser(@Nonnull UserResponse response, @Nonnull final String userToken) {
        if (Objects.nonNull(context) && Objects.nonNull(response.getId())) {
            runOnce(context, PREF_KEY_UID_BINDING, (context1, doOnce) -> {
                observers.add(uid.subscribeWith(new SimpleObserver<>(LOGGER, "Submit UID", uidValue -> {
                    if (sendUnifiedEvent("eventFirstAuth", ImmutableMap.of("uid", uidValue, "userId", response.getId(), "userMsisdn", response.getPhone())) > 0) {
                        doOnce.run();
                    }
                    // Keeps the application in a local so the anonymous observer below can use it.
                    EsportApp esportApp = context;
                    // Runs on the io scheduler with a 30-second timeout, and a timeout reaches
                    // onError. With no backend service the Observable is empty, so only onComplete
                    // runs and nothing is logged.
                    handleMetricToken(userToken, uidValue).subscribe(new DisposableObserver<ResponseWrapper<Success>>() {
                        @Override
                        public void onNext(@Nonnull ResponseWrapper<Success> wrapper) {
                            if (wrapper.isSuccess() && wrapper.getResponse().isSuccess()) {
                                LOGGER.info("UID binding success");
                            } else {
                                LOGGER.warn("UID binding result: " + wrapper);
                                esportApp.handleError(Either.right(esportApp), "Ошибка регистрации авторизации", new RuntimeException("unsuccess"));
                            }
                            // The observer is disposed after the first response because only one
                            // is expected.
                            this.dispose();
                        }

                        @Override
                        public void onError(@Nonnull Throwable e) {
                            esportApp.handleError(Either.right(esportApp), "Ошибка регистрации авторизации", e);
                            LOGGER.error("Error: " + e.getMessage(), e);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

                }, uidUnsuccessfulResult -> {
                    LOGGER.error("Unable to obtain UID for binding: " + uidUnsuccessfulResult, uidUnsuccessfulResult);
                })));
            }, () -> {
                // do nothing
            });
        }
    }

    /**
     * Returns how many reporters took the event, from 0 to 2. Example: with metrics disabled both
     * reporters are null and the result is 0. A one-element array is used because lambdas cannot
     * reassign a captured local.
     */
    public int sendUnifiedEvent(@Nonnull String eventName, @Nonnull Map<String, String> params) {
        int[] counter = new int[]{0};
        Optional.ofNullable(reporter).ifPresent(reporter -> {
            // Copied into a Map<String, Object> because that is the value type reportEvent takes. A
            // HashMap keeps a null value, such as a user's missing phone.
            Map<String, Object> map = new HashMap<>(params);
            reporter.reportEvent(eventName, map);
            counter[0]++;
        });
        Optional.ofNullable(firebaseAnalytics).ifPresent(analytics -> {
            Bundle bundle = new Bundle();
            // Every value goes into the bundle as a string.
            StreamSupport.stream(params.entrySet()).forEach(entry -> bundle.putString(entry.getKey(), entry.getValue()));
            analytics.logEvent(eventName, bundle);
            counter[0]++;
        });
        return counter[0];
    }

    /**
     * Firebase only: logs a screen_view event with the enum name and sets the same name as the
     * current screen for the activity.
     */
    public void handlePage(@Nonnull Activity activity, @Nonnull PagesEvents page) {
        if (Objects.nonNull(firebaseAnalytics)) {
            Bundle bnd = new Bundle();
            bnd.putString("screen", page.name());
            firebaseAnalytics.logEvent("screen_view", bnd);
            firebaseAnalytics.setCurrentScreen(activity, page.name(), null);
        }
    }

    /**
     * Same as the other overload, plus the url in the event bundle.
     */
    public void handlePage(@Nonnull Activity activity, @Nonnull PagesEvents page, @Nonnull String url) {
        if (Objects.nonNull(firebaseAnalytics)) {
            Bundle bnd = new Bundle();
            bnd.putString("screen", page.name());
            bnd.putString("url", url);
            firebaseAnalytics.logEvent("screen_view", bnd);
            firebaseAnalytics.setCurrentScreen(activity, page.name(), null);
        }
    }


    public void handleWebPage(@Nonnull Activity activity, @Nonnull String url) {
        String absolutePath = url.replace("https://portal.example", "").toLowerCase();
        if (absolutePath.startsWith("/help")) {
            handlePage(activity, PagesEvents.HELP, url);
        } else if (absolutePath.startsWith("/pdf/%D0%9F%D1%83%D0%B1%D0%BB%D0%B8%D1%87%D0%BD%D0%B0%D1%8F_%D0%BE%D1%84%D0%B5%D1%80%D1%82%D0%B0_CYBERHERO_T2.pdf".toLowerCase())) {
            handlePage(activity, PagesEvents.HELP_OFFER_T2, url);
        } else if (absolutePath.startsWith("/pdf/%D0%9F%D1%83%D0%B1%D0%BB%D0%B8%D1%87%D0%BD%D0%B0%D1%8F_%D0%BE%D1%84%D0%B5%D1%80%D1%82%D0%B0_CYBERHERO.pdf".toLowerCase())) {
            handlePage(activity, PagesEvents.HELP_OFFER_T2NOT, url);
        } else if (absolutePath.startsWith("/pdf/%D0%9F%D1%83%D0%B1%D0%BB%D0%B8%D1%87%D0%BD%D0%B0%D1%8F_%D0%BE%D1%84%D0%B5%D1%80%D1%82%D0%B0_CYBERHERO_CUPS.pdf".toLowerCase())) {
            handlePage(activity, PagesEvents.HELP_OFFER_T2CUPS, url);
        } else if (absolutePath.startsWith("/documents/licenseagreement")) {
            handlePage(activity, PagesEvents.HELP_USER_AGREEMENT, url);
        } else if (absolutePath.startsWith("/documents/useragreement")) {
            handlePage(activity, PagesEvents.HELP_USER_AGREEMENT, url);
        } else if (absolutePath.startsWith("/cups")) {
            handlePage(activity, PagesEvents.CUPS, url);
        } else if (absolutePath.startsWith("/streams")) {
            handlePage(activity, PagesEvents.STREAMS, url);
        } else if (absolutePath.startsWith("/stream")) {
            handlePage(activity, PagesEvents.STREAM, url);
        } else if (absolutePath.startsWith("/ladder")) {
            handlePage(activity, PagesEvents.LADDER, url);
        } else if (absolutePath.startsWith("/premium")) {
            handlePage(activity, PagesEvents.PREMIUM, url);
        } else if (absolutePath.startsWith("/auth")) {
            handlePage(activity, PagesEvents.AUTH, url);
        } else if (url.contains("://login.operator.example/")) {
            handlePage(activity, PagesEvents.AUTH_TELE2, url);
        } else if (url.contains("://oauth.vk.com/authorize?client_id=YOUR_VK_CLIENT_ID")) {
            handlePage(activity, PagesEvents.AUTH_VK, url);
        } else if (url.contains("://discordapp.com/oauth2/authorize?client_id=YOUR_DISCORD_CLIENT_ID")) {
            handlePage(activity, PagesEvents.AUTH_DISCORD, url);
        } else {
            handlePage(activity, PagesEvents.WEB, url);
        }
    }

    /**
     * Does nothing unless init ran with metrics enabled, since reporter must be non-null. On the
     * first launch ever it fetches the deferred app link. On later launches it reads the link from
     * the activity's own intent and reports only an app open.
     */
    public void handleLauncherIntent(@Nonnull MainActivity activity, @Nullable Intent intent) {
        LOGGER.info("handleLauncherIntent");
        if (Objects.nonNull(context) && Objects.nonNull(reporter)) {
            synchronized (SYNC) {
                runOnce(context, PREF_KEY_FACEBOOK_DEEP_LINK, (context1, doOnce) -> {
                    AppLinkData.fetchDeferredAppLinkData(activity,
                            appLinkData -> Optional.ofNullable(appLinkData)
                                    .map(AppLinkData::getTargetUri)
                                    .map(Uri::toString)
                                    .ifPresentOrElse(referralUrl -> {
                                        trackReferralUrl("deferredLink_first_present", referralUrl);
                                        trackAppOpen("deferredLink_first_present", referralUrl);
                                    }, () -> {
                                        trackAppOpen("deferredLink_first_absent", null);
                                    })
                    );
                    // The flag is saved right away, before the asynchronous fetch answers, so a
                    // fetch that never calls back is not retried on later launches.
                    doOnce.run();
                }, () -> {
                    Optional<String> referralUrlOpt = Optional.ofNullable(AppLinkData.createFromActivity(activity))
                            .map(AppLinkData::getTargetUri)
                            .map(Uri::toString);
                    referralUrlOpt.ifPresentOrElse(
                            referralUrl -> trackAppOpen("activityLink_second_present", referralUrl),
                            () -> trackAppOpen("activityLink_second_absent", null));
                });
            }
        } else {
            LOGGER.warn("No context for handleLauncherIntent");
        }
    }

    /**
     * Returns an empty Observable when no backend service was given in init.
     */
    private Observable<ResponseWrapper<Success>> handleMetricToken(final String userToken, final String uid) {
        LOGGER.info("submit metric token " + uid);
        return backendApiService != null
                ? backendApiService.saveMetricToken(userToken, new TokenRequest(uid)).subscribeOn(Schedulers.io()).timeout(30, TimeUnit.SECONDS)
                : Observable.empty();
    }

    @Override
    public void onDestroy() {
        LOGGER.info("onDestroy");
        super.onDestroy();
    }
}
