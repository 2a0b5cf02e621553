/*
 * Keeps the user's notification events in sync with the backend and shows cloud messages as system
 * notifications. The constructor injects dependencies, sets up the notification channel, then
 * starts a polling timer that calls updateEvents. An incoming cloud message also triggers
 * updateEvents before posting a notification whose tap opens MainActivity with an internal URI.
 * handleLauncherIntent reads that URI back from the launch intent and routes to it. The latest
 * event list lives in a BehaviorSubject that other code observes and that hasUnread scans.
 */
package ru.melvivan.esport.android.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import java8.util.Optional;
import java8.util.stream.StreamSupport;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.acccount.Account;
import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.acccount.AuthorizedAccount;
import ru.melvivan.esport.android.core.entity.Event;
import ru.melvivan.esport.android.core.entity.ResponseWrapper;
import ru.melvivan.esport.android.core.entity.Success;
import ru.melvivan.esport.android.core.entity.TokenRequest;
import ru.melvivan.esport.android.ui.MainActivity;
import ru.melvivan.esport.android.util.util.StringUtils;

public class BellService {
    private static final Logger LOGGER = LoggerFactory.getLogger(BellService.class);
    /**
     * Group key given to every notification posted here.
     */
    private static final String GROUP_KEY_GENERAL = "ru.melvivan.esport.android.BellService";

    /**
     * Extra key shared by the notification intent and handleLauncherIntent; both sides must use
     * the same string.
     */
    public static final String DATA_INTERNAL_URI = "internal-uri";

    static final String CHANNEL_ID = "NOTIFICATION_ID";

    /**
     * Channel id passed to the notification builder; every branch of initNotification also sets it
     * to CHANNEL_ID.
     */
    private String channelId = CHANNEL_ID;

    @Inject EsportApp esportApp;
    @Inject BackendApiService backendApiService;
    @Inject AccountService accountService;
    @Inject RouteService routeService;
    @Inject SettingsService settingsService;

    /**
     * Seeded with an empty list, so getValue is non-null before the first fetch and new
     * subscribers receive the latest list at once.
     */
    private final BehaviorSubject<List<Event>> events = BehaviorSubject.createDefault(new ArrayList<>());

    private List<DisposableObserver> observers = new ArrayList<>();
    public BellService(EsportApp esportApp) {
        // Injection must come first, because initNotification reads esportApp and the interval
        // setup reads settingsService.
        EsportApp.getEsportComponent().inject(this);

        initNotification(esportApp);

        // With auto refresh on, events are polled every 30 seconds. With it off, the period is
        // Integer.MAX_VALUE seconds, so in practice only the fetch one second after startup
        // happens.
        final int interval;
        if (settingsService.isAutoRefreshDataEnabled()) {
            interval = 30;
        } else {
            interval = Integer.MAX_VALUE;
        }

        // The first tick fires after 1 second, giving ticks at 1 s, 31 s and 61 s when auto
        // refresh is on. Observable.interval runs on RxJava's computation scheduler by default.
        observers.add(Observable.interval(1, interval, TimeUnit.SECONDS).subscribeWith(new DisposableObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                updateEvents();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        }));
    }

    private void initNotification(Context context) {
        LOGGER.info("initNotification");

        NotificationManager notificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager, channelId keeps its default.
        if (notificationManager != null) {
            // Notification channels exist only from Android O (API 26); older versions use the id
            // without registering a channel.
            channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? createNotificationChannel(notificationManager)
                    : CHANNEL_ID;
        }
    }

    private String createNotificationChannel(NotificationManager notificationManager) {
        String channelName = esportApp.getString(R.string.notification_channel_firebase_id);
        String channelDescription = esportApp.getString(R.string.notification_channel_firebase_description);
        int channelImportance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, channelImportance);
        notificationChannel.setDescription(channelDescription);
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationChannel.setShowBadge(false);

        // The channel plays no sound, but it vibrates and flashes a red light.
        notificationChannel.setSound(null, null);
        notificationChannel.enableVibration(true);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);

        notificationManager.createNotificationChannel(notificationChannel);

        return CHANNEL_ID;
    }

    /**
     * Registers the device's push token for this account, using the account token as the
     * Authorization header. It fails with a timeout after 30 seconds without a response.
     */
    public Observable<ResponseWrapper<Success>> handleCloudToken(AuthorizedAccount account, String token) {
        LOGGER.info("submit cloud token for user " + account);
        return backendApiService.savePushToken(account.getToken(), new TokenRequest(token))
                .subscribeOn(Schedulers.io())
                .timeout(30L, TimeUnit.SECONDS);
    }

    public void handleCloudMessage(final String text, Map<String, String> data) {

        // Refreshes the bell list on every incoming message, whether or not a notification is
        // posted.
        updateEvents();

        // A null data map or a missing key gives a null internalUri.
        String internalUri = Optional.ofNullable(data)
                    .map(d -> d.get(DATA_INTERNAL_URI))
                    .orElse(null);

        final NotificationManager notificationManager = (NotificationManager) esportApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager nothing is posted, although the refresh above has already
        // started.
        if(notificationManager == null) return;

        Intent intent = new Intent(esportApp, MainActivity.class);
        // CLEAR_TOP closes any activities above an existing MainActivity instead of stacking a new
        // one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // A null or blank URI adds no extra, so tapping the notification just opens the app.
        if(StringUtils.hasText(internalUri)) {
            intent.putExtra(DATA_INTERNAL_URI, internalUri);
        }

        // One pending intent serves the one notification, so a new message updates its route.
        PendingIntent pendingIntent = PendingIntent.getActivity(esportApp, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The fixed id 0 means each message replaces the previous notification rather than adding
        // another.
        notificationManager.notify(0, new NotificationCompat.Builder(esportApp, channelId)
                .setColor(esportApp.getResources().getColor(R.color.t2_back_dark))
                .setGroup(GROUP_KEY_GENERAL)
                .setSmallIcon(R.drawable.ic_notification_firebase)
                .setContentTitle(esportApp.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .build());
    }

    public void handleLauncherIntent(MainActivity activity, Intent intent) {
        // Debug-logs every extra key; a launch intent without extras logs nothing.
        Optional.ofNullable(intent.getExtras())
                .map(Bundle::keySet)
                .stream()
                .forEach(key -> LOGGER.debug("handleLauncherIntent " +key + " is a key in the bundle"));

        // Reads the extra that handleCloudMessage put on the notification intent.
        String  internalUri = Optional.ofNullable(intent.getExtras())
                .map(bundle -> bundle.getString(DATA_INTERNAL_URI))
                .orElse(null);

        LOGGER.info("handleLauncherIntent internal-uri: " + internalUri);

        // Only a non-blank URI leads to routing; go receives a lambda that asks routeService to
        // build the intent for that URI.
        if(StringUtils.hasText(internalUri)){
            activity.go(() -> {
                return routeService.intent(esportApp, internalUri);
            });
        }
    }

    public BehaviorSubject<List<Event>> events() {
        return events;
    }

    /**
     * Only authorized accounts are polled; other accounts leave the list unchanged. synchronized
     * covers only starting the request, because the response arrives later on an IO thread.
     */
    public synchronized void updateEvents() {
        final Account account = accountService.getAccount().getValue();
        if(account instanceof AuthorizedAccount) {
            backendApiService.events(((AuthorizedAccount) account).getToken())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new DisposableObserver<ResponseWrapper<List<Event>>>() {
                        @Override
                        public void onNext(ResponseWrapper<List<Event>> response) {
                            // An unsuccessful response keeps the previous list.
                            if (response.isSuccess()) {
                                events.onNext(response.getResponse());
                            }
                            // Disposes after the first response, since the call emits a single
                            // item.
                            dispose();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    public Observable<ResponseWrapper> eventRead(AuthorizedAccount account, String eventId) {
        return backendApiService.eventRead(account.getToken(), eventId)
                .subscribeOn(Schedulers.io());
    }

    public Observable<ResponseWrapper> eventDelete(AuthorizedAccount account, String eventId) {
        // retry(0) resubscribes zero times, so an error reaches the caller directly.
        return backendApiService.eventDelete(account.getToken(), eventId)
                .retry(0)
                .subscribeOn(Schedulers.io());
    }

    public Observable<ResponseWrapper> eventDeleteAll(AuthorizedAccount account) {
        return backendApiService.eventDeleteAll(account.getToken())
                .retry(0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * True when any event's status equals ACTIVE, ignoring case. For example, statuses [READ,
     * active] give true, and the initial empty list gives false.
     */
    public boolean hasUnread() {
        return StreamSupport.stream(events.getValue())
                .anyMatch(event -> "ACTIVE".equalsIgnoreCase(event.getStatus()));
    }
}
