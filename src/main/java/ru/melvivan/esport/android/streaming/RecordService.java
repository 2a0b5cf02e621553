/*
 * Runs an Android service that streams the screen over RTMP through RtmpDisplay and mirrors the
 * stream's state in a foreground notification. A client binds, calls initRtmpDisplay to get the
 * screen-capture permission intent, passes its result to prepare(int, Intent), then calls
 * prepare(Quality) and startRecord. stopRecord and onDestroy end the stream. The RTMP callbacks
 * add texts to a sorted message set that updateNotificationMessage shows, start a once-per-second
 * ticker thread after connecting, and retry on failures. When retries run out, they post a warning
 * notification and broadcast ERROR. State changes leave as broadcasts to EsportBroadcastReceiver
 * that carry a StreamingEvent name.
 */
package ru.melvivan.esport.android.streaming;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Binder;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.pedro.rtplibrary.rtmp.RtmpDisplay;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import java8.util.Optional;

import net.ossrs.rtmp.ConnectCheckerRtmp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.core.EsportBroadcastReceiver;
import ru.melvivan.esport.android.streaming.ui.StreamingActivity;

/**
 * Контроль трансляции происходит в Bind'инге
 */
public class RecordService extends Service implements ConnectCheckerRtmp {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecordService.class);

    /**
     * Intent action that makes onStartCommand leave the foreground and stop the service; any other
     * non-null intent shows the preparing notification instead.
     */
    public static final String ACTION_STOP = "ACTION_STOP_SERVICE";

    private NotificationManager notificationManager;
    /**
     * Created by initRtmpDisplay and null until then; isRunning treats null as not running, which
     * guards the audio and stop paths.
     */
    private RtmpDisplay rtmpDisplay;
    private StreamingSubject subject;

    /**
     * Counts reconnect and re-auth attempts for the notification text; both retry paths share it
     * and initRtmpDisplay resets it to 0.
     */
    private int retry = 0;
    /**
     * Pending notification texts kept in NotifyMessage's order, so the last element is the one
     * shown; code iterating it must hold its lock, as a synchronized set requires.
     */
    private final SortedSet<NotifyMessage> messages = Collections.synchronizedSortedSet(new TreeSet<NotifyMessage>());
    /**
     * Live timer threads. A ticker keeps running only while it is in this set, so clearing the set
     * stops every current timer. Synchronized, as the tickers read it while callbacks change it.
     */
    private final Set<Thread> tickers = Collections.synchronizedSet(new HashSet<>());

    /**
     * Set by initNotification and nulled by stopRecord; updateNotificationMessage posts nothing
     * while it is null.
     */
    private NotificationCompat.Builder builderRecordNotification = null;
    /**
     * Started in onCreate and quit in onDestroy.
     */
    private HandlerThread serviceThread;
    static final String CHANNEL_ID = "STREAMING_ID";
    /**
     * The record and warning notifications use separate IDs, so a warning stays visible after the
     * record notification is cancelled.
     */
    static final int NOTIFICATION_RECORD_ID = 1001;
    static final int NOTIFICATION_WARING_ID = 1002;

    @Override
    public IBinder onBind(Intent intent) {
        LOGGER.info("onBind " + intent);
        // Each bind gets a new binder, but every binder returns this same service instance.
        return new RecordBinder();
    }

    private void updateNotificationMessage(String message) {
        // Status texts pass 10 and 3000 ms; the ticker passes 1 and 1000 ms, and the audio
        // messages pass 20 and 3000 ms.
        updateNotificationMessage(new NotifyMessage(message, 10, TimeUnit.SECONDS.toMillis(3)));
    }

    /**
     * Adds the message, shows the greatest one under NotifyMessage's ordering, and drops outdated
     * entries. The notification is touched only after initNotification has created the builder,
     * and no longer once stopRecord has dropped it.
     * Synchronized, as the ticker thread and the main thread share the builder.
     */
    private synchronized void updateNotificationMessage(NotifyMessage message) {
        NotifyMessage lastMessage;
        synchronized (messages) {
            messages.add(message);
            if (messages.isEmpty()) {
                lastMessage = null;
            } else {
                lastMessage = messages.last();
            }
            // Убираем устаревшие сообщения
            final Iterator<NotifyMessage> iterator = messages.iterator();
            while (iterator.hasNext()) {
                NotifyMessage element = iterator.next();
                if (element.isOutdated()) {
                    iterator.remove();
                }
            }
        }
        if (notificationManager != null && builderRecordNotification != null && lastMessage != null) {
            builderRecordNotification.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle("Трансляция").bigText(lastMessage.getMessage()));
            // Actions are rebuilt on every update so the audio button's icon and label follow the
            // current mute state; without the clear, each update would append more buttons.
            builderRecordNotification.mActions.clear();
            notificationActionStopRecord(builderRecordNotification);
            notificationActionToggleAudio(builderRecordNotification);
            final Notification notification = builderRecordNotification.build();
            // FLAG_ONLY_ALERT_ONCE keeps the once-per-second reposts from alerting again, and
            // FLAG_NO_CLEAR stops the user from clearing the notification.
            notification.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_NO_CLEAR;
            notificationManager.notify(NOTIFICATION_RECORD_ID, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOGGER.info("onStartCommand " + intent + " " + flags + " " + startId);
        // A sticky service recreated by the system can receive a null intent, so the action is
        // read null-safely.
        final String action = Optional.ofNullable(intent).map(Intent::getAction).orElse(null);
        LOGGER.info("action: " + action);
        if (intent == null) {
            LOGGER.info("onStartCommand with no intent");
        } else if (Objects.equals(action, ACTION_STOP)) {
            LOGGER.warn("Received Stop Foreground Intent");
            stopForeground(true);
            stopSelf();
        } else {
            // Any other start shows the "preparing" notification and puts the service in the
            // foreground.
            initNotification(this, false);
        }
        // START_STICKY asks the system to recreate the service after it is killed, which is where
        // the null-intent case comes from.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        LOGGER.info("onCreate");
        super.onCreate();
        /** Специальный поток для сервиса видео */
        serviceThread = new HandlerThread("service_thread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        serviceThread.start();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears a record notification that an earlier instance of the service may have left
        // behind.
        Optional.ofNullable(notificationManager).ifPresent(mngr -> mngr.cancel(NOTIFICATION_RECORD_ID));
    }

    @Override
    public void onDestroy() {
        LOGGER.info("onDestroy");
        // Stops the stream and cancels the notification before the service thread is quit.
        stopRecord();
        serviceThread.quit();
        super.onDestroy();
    }

    public boolean isRunning() {
        return rtmpDisplay != null &&
                (rtmpDisplay.isStreaming() || rtmpDisplay.isRecording());
    }

    public Intent initRtmpDisplay() {
        LOGGER.info("init");
        try {
            // Resets the counter so retry numbering starts again at #1 for each new display.
            retry = 0;
            rtmpDisplay = new RtmpDisplay(getApplicationContext(), false, this);
            // Sets the retry budget that reTry consults in the failure callbacks.
            rtmpDisplay.setReTries(3);
            // Returns the screen-capture permission intent; the caller launches it and passes the
            // result to prepare(int, Intent).
            return rtmpDisplay.sendIntent();
        } catch (Throwable e) {
            LOGGER.error("Unable to create RtmpDisplay: " + e.toString(), e);
            // Any failure, including errors, reaches the caller as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    boolean prepare(int resultCode, Intent data) {
        LOGGER.info("prepare: " + resultCode + " " + data);
        try {
            // Hands the screen-capture permission result to the display, which must happen before
            // startRecord; any throw, including a null display, is logged and returned as false.
            rtmpDisplay.setIntentResult(resultCode, data);
            return true;
        } catch (Throwable e) {
            LOGGER.error("Unable to handle intent result: " + e.toString(), e);
            return false;
        }
    }

    boolean prepare(Quality quality) {
        LOGGER.info("prepare: " + quality);
        try {
            // Audio is prepared first, and video only if audio succeeded; a null display, false
            // from either step, or any throw gives false.
            boolean result = rtmpDisplay != null &&
                    rtmpDisplay.prepareAudio(
                            quality.getAudioBitrate(),
                            quality.getSampleRate(),
                            quality.isStereo(),
                            quality.isEchoCanceler(),
                            quality.isNoiseSuppressor());
            result = result && rtmpDisplay.prepareVideo(
                            quality.getWidth(),
                            quality.getHeight(),
                            quality.getFps(),
                            quality.getVideoBitrate(),
                            quality.getRotation(),
                            quality.getDpi());
            return result;
        } catch (Throwable e) {
            LOGGER.error("Unable to prepare rtmpDisplay: " + e.toString(), e);
            return false;
        }
    }

    boolean startRecord(String rtmpUrl, StreamingSubject streamingSubject) {
        LOGGER.info("startRecord: " + rtmpUrl);
        // The subject is stored even when the call then returns false because a stream is already
        // running.
        subject = streamingSubject;
        if (isRunning()) {
            LOGGER.info("already run");
            return false;
        }
        try {
            // A null display makes this throw; the exception is logged and rethrown.
            rtmpDisplay.startStream(rtmpUrl);
            // Rebuilds the notification in its streaming layout and keeps the foreground state,
            // then shows the "connecting" text until RTMP callbacks replace it.
            initNotification(this, true);
            updateNotificationMessage("Соединение");
            return true;
        } catch (RuntimeException e) {
            LOGGER.error("Unable to startRecord: " + e.getMessage(), e);
            throw e;
        }
    }


    /**
     * Returns true only if something was streaming or recording; library errors while stopping are
     * logged, and the call still returns true.
     */
    public boolean stopRecord() {
        LOGGER.info("stopRecord");
        // The notification is cancelled and the foreground left even when nothing runs, so a stale
        // notification is cleared either way. The builder is dropped first, under the lock of
        // updateNotificationMessage, so a ticker still running posts it no more.
        synchronized (this) {
            builderRecordNotification = null;
        }
        Optional.ofNullable(notificationManager).ifPresent(mngr -> mngr.cancel(NOTIFICATION_RECORD_ID));
        stopForeground(true);
        if (!isRunning()) {
            LOGGER.info("already stopped");
            return false;
        }
        try {
            // Streaming and recording are checked and stopped separately, since either may be
            // active alone.
            if (rtmpDisplay.isStreaming()) {
                rtmpDisplay.stopStream();
            }
            if (rtmpDisplay.isRecording()) {
                rtmpDisplay.stopRecord();
            }
        } catch (Throwable e) {
            LOGGER.warn("Unable to stop record: " + e.toString(), e);
        }
        return true;
    }

    public boolean isAudioEnabled() {
        // Reports false whenever nothing runs, whatever the mute state.
        return isRunning() && !rtmpDisplay.isAudioMuted();
    }

    public boolean audioToggle() {
        // Returns true only when audio was switched on; muting, or a call while not running,
        // returns false.
        if (isRunning()) {
            if (rtmpDisplay.isAudioMuted()) {
                audioEnable();
                return true;
            } else {
                audioDisable();
            }
        }
        return false;
    }

    public void audioEnable() {
        if (isRunning() && rtmpDisplay.isAudioMuted()) {
            rtmpDisplay.enableAudio();
            // Each audio change also refreshes the notification, which rebuilds the toggle action
            // with the new icon and label.
            updateNotificationMessage(new NotifyMessage("Звук включен", 20, TimeUnit.SECONDS.toMillis(3)));
        }
    }

    public void audioDisable() {
        if (isRunning() && !rtmpDisplay.isAudioMuted()) {
            rtmpDisplay.disableAudio();
            updateNotificationMessage(new NotifyMessage("Звук выключен", 20, TimeUnit.SECONDS.toMillis(3)));
        }
    }

    /**
     * Local binder through which bound clients call the service directly; it works only inside
     * this process.
     */
    class RecordBinder extends Binder {
        RecordService getRecordService() {
            return RecordService.this;
        }
    }

    /**
     * Builds a fresh builder on each call and makes the service foreground with it. record selects
     * the streaming layout with open-screen, stop and audio actions; otherwise the notification
     * shows a "preparing" text. Any earlier warning notification is cancelled first. Without a
     * NotificationManager the method returns and the service is not made foreground.
     */
    public void initNotification(Context context, boolean record) {
        LOGGER.info("initNotification");
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return;
            }
        }
        notificationManager.cancel(NOTIFICATION_WARING_ID);
        builderRecordNotification = notificationBuilder(context, notificationManager);
        builderRecordNotification.setSmallIcon(R.drawable.notification_anim);
        if (record) {
            notificationActionMainScreen(builderRecordNotification);
            notificationActionStopRecord(builderRecordNotification);
            notificationActionToggleAudio(builderRecordNotification);
            builderRecordNotification.setContentText("Трансляция экрана");
            builderRecordNotification.setStyle(
                    new NotificationCompat.BigTextStyle().setBigContentTitle("Трансляция идет"));
        } else {
            builderRecordNotification.setContentText("Подготовка к запуску трансляции");
        }
        final Notification notification = builderRecordNotification.build();
        notification.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_NO_CLEAR;
        startForeground(NOTIFICATION_RECORD_ID, notification);
    }


    /**
     * Replaces the record notification with a dismissible alert under its own ID. The alert plays
     * the default sound and opens the streaming screen on tap. A non-null description is appended
     * on a new line of the expanded text.
     */
    private void warnNotification(Context context, String message, String messageDescription) {
        LOGGER.info("warnNotification");
        if (notificationManager == null) {
            return;
        }
        notificationManager.cancel(NOTIFICATION_RECORD_ID);
        NotificationCompat.Builder builder = notificationBuilder(context, notificationManager);
        notificationActionMainScreen(builder);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setSmallIcon(R.drawable.notification_alert);
        builder.setContentTitle("Трансляция остановлена");
        builder.setContentText(message);
        builder.setOngoing(false);

        if (messageDescription == null) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle()
                    .setBigContentTitle("Трансляция остановлена")
                    .bigText(message + System.lineSeparator() + messageDescription));
        }
        Notification notification = builder.build();
        notificationManager.notify(NOTIFICATION_WARING_ID, notification);
    }

    /**
     * Static, so it needs no service instance. On Android O and later it creates the channel on
     * every call, because a builder there needs a channel ID. It sets the defaults both
     * notifications share: public visibility, ongoing, no auto-cancel and red lights.
     */
    public static NotificationCompat.Builder notificationBuilder(Context context,
                                                                 NotificationManager notificationManager) {
        String notificationChannelId = CHANNEL_ID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannelId = createNotificationChannel(context, notificationManager);
        }

        final NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(context, notificationChannelId);
        } else {
            // Before O the channel-less constructor is used, as channels do not exist there.
            notificationBuilder = new NotificationCompat.Builder(context);
        }

        notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        notificationBuilder.setSmallIcon(R.drawable.notification_anim);

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_esport);
        notificationBuilder.setLargeIcon(largeIcon);

        notificationBuilder.setContentTitle("CyberHero");
        notificationBuilder.setChannelId(notificationChannelId);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setLights(Color.RED, 500, 500);

        return notificationBuilder;
    }

    /**
     * Relies on onCreate having fetched the NotificationManager.
     */
    public void discardNotification() {
        notificationManager.cancel(NOTIFICATION_WARING_ID);
        notificationManager.cancel(NOTIFICATION_RECORD_ID);
    }

    private void notificationActionMainScreen(NotificationCompat.Builder notificationBuilder) {
        Intent activityIntent = new Intent(this, StreamingActivity.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request codes 110, 111 and 112 keep the three PendingIntents distinct, and
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 110, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private void notificationActionStopRecord(NotificationCompat.Builder notificationBuilder) {
        // The stop button broadcasts STOP to EsportBroadcastReceiver instead of calling the
        // service directly.
        notificationBuilder.addAction(R.drawable.round_stop_black_48,
                "Остановить трансляцию",
                PendingIntent.getBroadcast(this, 111, updateStateIntent(StreamingEvent.STOP),
                        PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private void notificationActionToggleAudio(NotificationCompat.Builder notificationBuilder) {
        // The audio toggle is offered only while streaming or recording; its icon and label show
        // what a tap would do.
        if (isRunning()) {
            final boolean audioEnabled = isAudioEnabled();
            notificationBuilder.addAction(audioEnabled ? R.drawable.icon_microphone : R.drawable.icon_microphone_off, audioEnabled ? "Выключить звук" : "Включить звук",
                    PendingIntent.getBroadcast(this, 112, updateStateIntent(StreamingEvent.ACTION_AUDIO_TOGGLE),
                            PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /**
     * Scans the running services for one with a matching class name that is in the foreground; on
     * newer Android versions getRunningServices reports only the caller's own services.
     */
    public static boolean isServiceRunningInForeground(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                if (service.foreground) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sound is turned off on the channel while vibration and red lights stay on. The name and
     * description come from resources, and the returned ID is always CHANNEL_ID.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static String createNotificationChannel(Context context,
                                                    NotificationManager notificationManager) {
        String notificationChannelName = context.getString(R.string.notification_channel_record_id);
        String notificationChannelDescription = context.getString(R.string.notification_channel_record_description);
        NotificationChannel notificationChannel =
                new NotificationChannel(CHANNEL_ID, notificationChannelName, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setDescription(notificationChannelDescription);
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationChannel.setShowBadge(false);
        notificationChannel.setSound(null, null);
        notificationChannel.enableVibration(true);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationManager.createNotificationChannel(notificationChannel);
        return CHANNEL_ID;
    }

    @Override
    public void onConnectionSuccessRtmp() {
        LOGGER.info("onConnectionSuccessRtmp");
        updateNotificationMessage("соединение установлено");
        sendBroadcast(updateStateIntent(StreamingEvent.START));
        // start ticker
        final Thread tick = new Thread(() -> {
            // under an hour
            SimpleDateFormat mmss = new SimpleDateFormat("mm:ss");
            // an hour or more
            SimpleDateFormat hhmmss = new SimpleDateFormat("HH:mm:ss");
            // elapsed time is formatted as a duration, not a local clock time
            mmss.setTimeZone(TimeZone.getTimeZone("UTC"));
            hhmmss.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The count starts at zero on each connection, so after a reconnect the clock begins
            // again.
            long start = System.currentTimeMillis();
            // The loop ends once the thread leaves tickers or the stream stops; a retry clears the
            // set, so the old ticker exits before the next connect starts its own.
            while (tickers.contains(Thread.currentThread()) && isRunning()) {
                long timerMS = System.currentTimeMillis() - start;
                String timer;
                // Example: 125,000 ms formats as 02:05, while 3,725,000 ms fails this check and
                // formats as 01:02:05.
                if (timerMS < TimeUnit.HOURS.toMillis(1)) {
                    timer = mmss.format(new Date(timerMS));
                } else {
                    timer = hhmmss.format(new Date(timerMS));
                }
                updateNotificationMessage(new NotifyMessage(timer, 1, TimeUnit.SECONDS.toMillis(1)));
                try {
                    Thread.sleep(1_000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; the loop does not test it and keeps ticking
                    // until its set or isRunning condition fails.
                    Thread.currentThread().interrupt();
                }
            }
        });
        tickers.add(tick);
        tick.start();
    }

    @Override
    public void onConnectionFailedRtmp(String msg) {
        LOGGER.warn("onConnectionFailedRtmp: " + msg);
        try {
            // reTry schedules a reconnect after 5 seconds and returns false once the retry budget
            // is spent, which leads to onError.
            if (rtmpDisplay.reTry(5_000, msg)) {
                // Stops the current ticker during the wait; the next successful connect starts a
                // fresh one.
                tickers.clear();
                // The pre-increment makes the first attempt read #1.
                updateNotificationMessage("Переподключение #" + (++retry));
            } else {
                onError("Ошибка подключения", msg);
            }
        } catch (Throwable e) {
            // A throw from reTry also ends in onError, with the exception text appended to the
            // message.
            onError("Ошибка подключения", msg + System.lineSeparator() + e.toString());
        }
    }

    @Override
    public void onNewBitrateRtmp(long bitrate) {
        LOGGER.info("onNewBitrateRtmp: " + bitrate);
    }

    @Override
    public void onDisconnectRtmp() {
        LOGGER.info("onDisconnectRtmp");
        // A disconnect leaves the foreground and sends STOP without posting a warning
        // notification.
        stopRecord();
        sendBroadcast(updateStateIntent(StreamingEvent.STOP));
    }

    @Override
    public void onAuthErrorRtmp() {
        LOGGER.warn("onAuthErrorRtmp");
        try {
            // Auth failures wait 15 seconds before retrying, longer than connection failures, and
            // use the same retry counter.
            if (rtmpDisplay.reTry(15_000, "Auth error Rtmp")) {
                tickers.clear();
                updateNotificationMessage("Повторная попытка авторизации #" + (++retry));
            } else {
                onError("Ошибка авторизации", null);
            }
        } catch (Throwable e) {
            onError("Ошибка авторизации", e.toString());
        }
    }

    @Override
    public void onAuthSuccessRtmp() {
        LOGGER.info("onAuthSuccessRtmp");
        updateNotificationMessage("Авторизация");
    }

    /**
     * Posts the warning first; stopRecord then cancels only the record notification, so the
     * warning stays, and listeners get ERROR last.
     */
    private void onError(String msg, String msgDescription) {
        LOGGER.warn("onError: " + msg);
        warnNotification(getBaseContext(), msg, msgDescription);
        stopRecord();
        sendBroadcast(updateStateIntent(StreamingEvent.ERROR));
    }

    /**
     * An explicit intent to EsportBroadcastReceiver with a fixed action. The event travels as its
     * enum name in the "action" extra, so renaming a StreamingEvent constant changes what
     * receivers see.
     */
    private Intent updateStateIntent(StreamingEvent streamingEvent) {
        LOGGER.info("updateStateIntent: " + streamingEvent);
        final Intent broadcastIntent = new Intent(this, EsportBroadcastReceiver.class);
        broadcastIntent.setAction("ru.melvivan.esport.android.STREAMING_STATUS_UPDATED");
        broadcastIntent.putExtra("action", streamingEvent.name());
        return broadcastIntent;
    }

    /**
     * Set by startRecord; null before the first call.
     */
    public StreamingSubject getSubject() {
        return subject;
    }

}
