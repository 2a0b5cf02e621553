/*
 * Coordinates a screen-streaming session by driving a bound RecordService through a chain of
 * feedback messages. Callers push FeedbackSubject items into the feedback subject, and an observer
 * on the main thread handles each one; the handlers push the next step back into the same subject.
 * Ready starts the service and asks for screen capture, the activity result becomes steady, steady
 * prepares the recorder and emits go, go starts recording, and a START action turns go into
 * on-air. Stop and error messages end in a StoppedState on the state subject, and each quality
 * emission is persisted.
 */
package ru.melvivan.esport.android.streaming;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.common.internal.ImmutableList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

import java8.util.Optional;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.core.SettingsService;
import ru.melvivan.esport.android.core.entity.ChannelResponse;
import ru.melvivan.esport.android.storage.StorageService;
import ru.melvivan.esport.android.streaming.feedback.CommandGo;
import ru.melvivan.esport.android.streaming.feedback.CommandReady;
import ru.melvivan.esport.android.streaming.feedback.CommandSteady;
import ru.melvivan.esport.android.streaming.feedback.CommandStop;
import ru.melvivan.esport.android.streaming.feedback.CommandToggleAudio;
import ru.melvivan.esport.android.streaming.feedback.FeedbackSubject;
import ru.melvivan.esport.android.streaming.feedback.OnAir;
import ru.melvivan.esport.android.streaming.feedback.StreamingError;
import ru.melvivan.esport.android.streaming.state.StartedState;
import ru.melvivan.esport.android.streaming.state.StoppedState;
import ru.melvivan.esport.android.streaming.state.StreamingState;
import ru.melvivan.esport.android.streaming.ui.StreamingActivity;

public class StreamingService {

    private final static Logger LOGGER = LoggerFactory.getLogger(StreamingService.class);

    /**
     * Request code sent with the screen-capture permission intent; doStreamingSteady rejects any
     * activity result carrying a different code.
     */
    public static final int ACTION_MANAGE_MEDIA_PROJECTION_REQUEST_CODE = 179;
    public static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;

    /**
     * Qualities that fit the display, computed once in the constructor.
     */
    private final BehaviorSubject<List<Quality>> availableQuality;
    private final BehaviorSubject<Quality> quality;
    /**
     * Latest session state, either StartedState or StoppedState, for observers such as the UI.
     */
    private final BehaviorSubject<StreamingState> state;
    /**
     * Step messages; its current value is what requireState checks, so the last emitted message
     * decides whether START or a permission result is accepted.
     */
    private final BehaviorSubject<FeedbackSubject> feedback;


    /**
     * Empty until the service binds and again after a disconnect; handlers that call get() on it
     * assume it is bound.
     */
    private final BehaviorSubject<Optional<RecordService>> recordService;
    private ServiceConnection connection;

    private Context context;

    @Inject
    StorageService storageService;
    @Inject
    AccountService accountService;
    @Inject
    SettingsService settingsService;
    @Inject
    EsportApp esportApp;


    /**
     * Subscriptions made in initObservers and disposed in onDestroy; an empty list also means the
     * observers are not attached yet.
     */
    private List<DisposableObserver> observers = new ArrayList<>();

    /**
     * Ordered from lowest to highest; the constructor's fallback picks the last entry that fits
     * the screen, so this order matters.
     */
    private static List<Quality> defaultQuality() {
        return ImmutableList.of(
                Quality.QualityBuilder.create("Низкое")
                        .video(480, 270, 512)
                        .audio(64)
                        .mono()
                        .build(),
                Quality.QualityBuilder.create("Среднее")
                        .video(640, 360, 512)
                        .audio(96)
                        .mono()
                        .build(),
                Quality.QualityBuilder.create("Высокое")
                        .video(960, 540, 2 * 1024)
                        .audio(96)
                        .mono()
                        .build(),
                Quality.QualityBuilder.create("HD 720")
                        .video(1280, 720, 3 * 1024)
                        .audio(128)
                        .mono()
                        .build(),
                Quality.QualityBuilder.create("HD 1080")
                        .video(1920, 1080, 4 * 1024)
                        .audio(192)
                        .stereo()
                        .build(),
                Quality.QualityBuilder.create("4K")
                        .video(3840, 2160, 8 * 1024)
                        .audio(192)
                        .stereo()
                        .build()
        );
    }

    public StreamingService(Context context) {
        LOGGER.info("constructor - Start");

        this.context = context;
        EsportApp.getEsportComponent().inject(this);

        // Created before binding so the connection callbacks always have a subject to push into.
        recordService = BehaviorSubject.createDefault(Optional.empty());
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                LOGGER.info("RecordService connected");
                RecordService.RecordBinder binder = (RecordService.RecordBinder) service;
                recordService.onNext(Optional.of(binder.getRecordService()));
                // Observers are attached once, when the service is first bound, because the
                // feedback handlers call into RecordService.
                if (observers.isEmpty()) {
                    initObservers();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                LOGGER.info("RecordService disconnected");
                recordService.onNext(Optional.empty());
            }
        };
        // BIND_AUTO_CREATE creates the service if needed; onServiceConnected arrives later through
        // the callback above.
        context.bindService(new Intent(context, RecordService.class), connection, Context.BIND_AUTO_CREATE);

        final DisplayMetrics metrics = new DisplayMetrics();
        // If the window service is missing, the metrics stay at zero and no quality passes the
        // filter below.
        Optional.ofNullable((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .map(WindowManager::getDefaultDisplay)
                .ifPresent(d -> d.getMetrics(metrics));

        // Example: a 1080x2340 portrait display keeps HD 1080 because 1920x1080 fits rotated (1920
        // <= 2340, 1080 <= 1080), but drops 4K since 3840 exceeds both sides.
        final int displayWidth = metrics.widthPixels;
        final int displayHeight = metrics.heightPixels;

        // Keep only qualities that fit the screen in either orientation
        availableQuality = BehaviorSubject.createDefault(
                StreamSupport.stream(defaultQuality())
                        .filter(i -> (i.getWidth() <= displayWidth && i.getHeight() <= displayHeight)
                                || (i.getWidth() <= displayHeight && i.getHeight() <= displayWidth))
                        .collect(Collectors.toList()));

        // The stored value is matched against getNameId of the filtered list, so a saved quality
        // that no longer fits the screen yields null and the fallback applies.
        final String savedQuality = storageService.getQuality();
        final Quality savedQualityValue = (savedQuality == null)
                ? null
                : StreamSupport.stream(availableQuality.getValue()).filter(q -> q.getNameId().equals(savedQuality)).findFirst().orElse(null);

        // Only logged; with an empty list the fallback below has no element and orElseThrow throws
        // out of the constructor.
        if (availableQuality.getValue().isEmpty()) {
            LOGGER.error("No availableQuality");
        }

        // reduce((a, b) -> b) keeps the last element; for example, with the first four entries
        // available it selects HD 720.
        if (savedQualityValue == null) {
            // Fall back to the highest available quality
            quality = BehaviorSubject.createDefault(
                    Optional.ofNullable(availableQuality.getValue())
                            .stream()
                            .flatMap(StreamSupport::stream)
                            .reduce(((a, b) -> b))
                            .orElseThrow());
        } else {
            quality = BehaviorSubject.createDefault(savedQualityValue);
        }

        // StartedState only if a bound RecordService already reports running; otherwise stopped
        // with no cause.
        Optional<RecordService> optionalService = recordService.getValue();
        state = BehaviorSubject.createDefault(optionalService.isPresent() && optionalService.get().isRunning()
                ? new StartedState(optionalService.get().getSubject())
                : new StoppedState(null));

        // No initial value, so requireState finds nothing until the first message is emitted.
        feedback = BehaviorSubject.create();

        LOGGER.info("constructor - Finish");
    }

    private String rtmpUrl(ChannelResponse channelDetails) {
        return "rtmp://stream.example/live/" + channelDetails.getName().toLowerCase() + "?key=" + channelDetails.getSecretKey();
    }

    /**
     * The quality subscription fires at once with the current value because BehaviorSubject
     * replays it, so the initial quality is stored too.
     */
    private void initObservers() {
        observers.add(quality.subscribeWith(new DisposableObserver<Quality>() {

            @Override
            public void onNext(Quality next) {
                LOGGER.info("quality observer - next: " + next);
                storageService.setQuality(next.getNameId());
            }

            @Override
            public void onError(Throwable t) {
                LOGGER.error("quality observer - unable to obtain: " + t.toString(), t);
            }

            @Override
            public void onComplete() {
                LOGGER.info("quality observer - complete");
            }
        }));

        // Messages are handled on the main thread. Messages emitted before binding are not queued:
        // on subscribing, the observer receives only the latest one, replayed by the
        // BehaviorSubject.
        observers.add(feedback
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<FeedbackSubject>() {
                    @Override
                    public void onNext(FeedbackSubject next) {
                        LOGGER.info("feedback observer - next: " + next);
                        // Each step handler emits the next message into feedback, which comes back
                        // through this same observer.
                        if (next instanceof CommandReady) {
                            if (isStreamingAvailable()) {
                                doStreamingReady((CommandReady) next);
                            }
                        } else if (next instanceof CommandSteady) {
                            if (isStreamingAvailable()) {
                                doStreamingSteady((CommandSteady) next);
                            }
                        } else if (next instanceof CommandGo) {
                            if (isStreamingAvailable()) {
                                doStreamingGo((CommandGo) next);
                            }
                        } else if (next instanceof OnAir) {
                            if (isStreamingAvailable()) {
                                doStreamingOnAir((OnAir) next);
                            }
                        } else if (next instanceof CommandStop) {
                            // A normal stop carries no cause.
                            doStreamingStop(null);
                        } else if (next instanceof CommandToggleAudio) {
                            // Ignored while no RecordService is bound.
                            recordService.getValue().ifPresent(RecordService::audioToggle);
                        } else if (next instanceof StreamingError) {
                            Exception exception = ((StreamingError) next).getException();
                            LOGGER.error("Streaming error: " + exception, exception);
                            doStreamingStop(exception);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        LOGGER.error("feedback observer - unable to obtain: " + t.toString(), t);
                        // An error from the subject also stops the session, passing the error as
                        // the cause; no further messages reach this observer afterwards.
                        doStreamingStop(t);
                    }

                    @Override
                    public void onComplete() {
                        LOGGER.info("feedback observer - complete");
                    }
                }));
    }

    /**
     * Translates service-side actions into feedback messages. START is accepted only while the
     * latest message is CommandGo and is otherwise dropped without a log.
     */
    public void handleAction(StreamingEvent action, Bundle extras) {
        switch (action) {
            case START:
                requireState(CommandGo.class)
                        .ifPresent(it -> {
                            StreamingSubject subject = it.getSubject();
                            getFeedback().onNext(new OnAir(subject));
                        });
                break;

            case ERROR:
                // The exception must arrive as a Serializable under the "exception" key; a missing
                // bundle and a non-Exception value both give null.
                final Exception exception = Optional.ofNullable(extras)
                        .map(it -> it.getSerializable("exception"))
                        .filter(it -> it instanceof Exception)
                        .map(it -> ((Exception) it))
                        .orElse(null);

                if (exception == null) {
                    LOGGER.warn("Status is " + action + ", but no exception has been provided");
                    return;
                }

                feedback.onNext(new StreamingError(exception));
                break;
            case STOP:
                feedback.onNext(new CommandStop());
                break;
            case ACTION_AUDIO_TOGGLE:
                feedback.onNext(new CommandToggleAudio());
                break;
            default:
                LOGGER.warn("Unable to process action: " + action);
        }
    }

    public BehaviorSubject<List<Quality>> getAvailableQuality() {
        return availableQuality;
    }

    public BehaviorSubject<Quality> getQuality() {
        return quality;
    }

    public BehaviorSubject<StreamingState> getState() {
        return state;
    }

    public BehaviorSubject<FeedbackSubject> getFeedback() {
        return feedback;
    }

    /**
     * Starts RecordService (as a foreground service on Android O and later) and binds to it again,
     * then asks the user for screen capture through the activity carried by the message.
     */
    private void doStreamingReady(CommandReady state) {
        LOGGER.info("doStreamingReady: " + state);

        Intent serviceIntent = new Intent(context, RecordService.class);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
        // Flags 0 bind without creating the service; the start call above has already created it.
        context.bindService(serviceIntent, connection, 0);

        // Fires once, as soon as a service is present, which is immediately if it is already bound.
        recordService.filter(Optional::isPresent).map(Optional::get).take(1).doOnNext(recordService ->
        {
            // initRtmpDisplay supplies the permission intent; handlePermissionActivityResult turns
            // the resulting activity result into CommandSteady.
            Intent permissionIntent = recordService.initRtmpDisplay();
            state.getActivity().startActivityForResult(permissionIntent, ACTION_MANAGE_MEDIA_PROJECTION_REQUEST_CODE);
        }).subscribe();
    }

    private void doStreamingSteady(CommandSteady state) {
        LOGGER.info("doStreamingSteady: " + state);

        // Proceeds only for this request code with RESULT_OK; a refusal cancels the service, emits
        // CommandStop and shows a toast.
        if (state.getRequestCode() != ACTION_MANAGE_MEDIA_PROJECTION_REQUEST_CODE || state.getResultCode() != Activity.RESULT_OK) {
            cancelStreamingService(state);

            feedback.onNext(new CommandStop());

            state.getActivity()
                    .runOnUiThread(() -> Toast.makeText(context, R.string.error_no_permission, Toast.LENGTH_SHORT).show());
            return;
        }

        Quality currentQuality = getQuality().getValue();
        // Assumes RecordService is bound; get() on an empty Optional throws.
        RecordService service = recordService.getValue().get();

        // The capture prepare runs only if the quality prepare succeeded, because ||
        // short-circuits; false from either cancels the session.
        if (!service.prepare(currentQuality)
                || !service.prepare(state.getResultCode(), state.getData())) {
            cancelStreamingService(state);

            feedback.onNext(new CommandStop());

            state.getActivity()
                    .runOnUiThread(() -> Toast.makeText(context, "Error preparing stream, This device cant do it", Toast.LENGTH_SHORT).show());
            return;
        }

        // Success hands off to doStreamingGo with the same activity and subject.
        feedback.onNext(new CommandGo(state.getActivity(), state.getSubject()));
    }

    /**
     * Runs on the UI thread of the message's activity. The URL comes from the account's channel
     * details; any missing link in that chain gives null and ends in a StreamingError.
     */
    private void doStreamingGo(CommandGo state) {
        LOGGER.info("doStreamingGo: " + state);

        state.getActivity().runOnUiThread(() -> {
            String url = Optional.ofNullable(accountService.getChannel())
                    .map(channel -> channel.getValue())
                    .map(channelFull -> channelFull.getDetails())
                    .map(channelDetails -> rtmpUrl(channelDetails))
                    .orElse(null);
            if (url == null) {
                cancelStreamingService(state);
                feedback.onNext(new StreamingError(new IllegalStateException("No streaming URL")));
                return;
            }

            // Everything from key= to the end is masked, so ...?key=abc is logged as ...?key=***.
            LOGGER.info("doStreamingGo URL: " + url.replaceAll("key=.*", "key=***"));

            // Success emits nothing here; a false return or an exception cancels the service and
            // emits StreamingError, which then stops the session through the observer.
            try {
                RecordService service = recordService.getValue().get();
                if (service.startRecord(url, state.getSubject())) {
                    // feedback will be sent back when state change
                } else {
                    cancelStreamingService(state);
                    feedback.onNext(new StreamingError(new IllegalStateException("Unable to start record")));
                }
            } catch (Exception e) {
                cancelStreamingService(state);
                feedback.onNext(new StreamingError(e));
            }
        });
    }

    /**
     * Asks RecordService to stop through an intent action and, if a service is bound, removes its
     * notification. State is not changed here; callers emit CommandStop or StreamingError for
     * that.
     */
    private void cancelStreamingService(FeedbackSubject state) {
        Intent serviceIntent = new Intent(context, RecordService.class);
        serviceIntent.setAction("ACTION_STOP_SERVICE");
        context.startService(serviceIntent);

        recordService.getValue().ifPresent(RecordService::discardNotification);
    }

    /**
     * Publishes StartedState for the subject; in debug mode audio is also disabled on the bound
     * service, which must be present.
     */
    private void doStreamingOnAir(OnAir state) {
        this.state.onNext(new StartedState(state.getSubject()));

        if (settingsService.isDebugMode()) {
            recordService
                    .getValue()
                    .get()
                    .audioDisable();
        }
    }

    /**
     * Stops the bound RecordService, if any. The new state carries the cause, or null for a normal
     * stop.
     */
    private void doStreamingStop(Throwable throwable) {
        LOGGER.info("doStreamingStop");

        // stopRecord runs only if a service is bound; the StoppedState is published either way.
        this.recordService.getValue().ifPresent(RecordService::stopRecord);

        state.onNext(new StoppedState(throwable));
    }


    /**
     * Requests RECORD_AUDIO only when it is not yet granted; the outcome goes to the activity
     * under StreamingActivity.AUDIO_REQUEST_CODE.
     */
    public void checkPermissions(Activity activity) {
        LOGGER.info("checkPermissions");

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    StreamingActivity.AUDIO_REQUEST_CODE);
        }
    }

    /**
     * Unbinds and disposes every observer; after this, no feedback message is handled.
     */
    public void onDestroy() {
        LOGGER.info("onDestroy");

        context.unbindService(connection);
        StreamSupport.stream(observers).forEach(DisposableObserver::dispose);
    }

    /**
     * Looks only at the latest feedback message and returns it cast to clazz when it has that
     * type, otherwise empty.
     */
    private <T extends FeedbackSubject> Optional<T> requireState(Class<T> clazz) {
        return Optional.ofNullable(feedback.getValue())
                .filter(clazz::isInstance)
                .map(clazz::cast);
    }

    /**
     * Present only while the latest feedback message is OnAir.
     */
    public Optional<OnAir> currentStream() {
        return requireState(OnAir.class);
    }

    private boolean isStreamingAvailable() {
        return true;
    }

    /**
     * Accepted only while the latest message is CommandReady. A null data intent emits
     * CommandStop; otherwise CommandSteady carries the codes and data to doStreamingSteady for
     * checking.
     */
    public void handlePermissionActivityResult(StreamingActivity activity, int requestCode, int resultCode, Intent data) {
        requireState(CommandReady.class)
                .ifPresent(it -> {
                    if(data == null) {
                        feedback.onNext(new CommandStop());
                        return;
                    }

                    feedback.onNext(new CommandSteady(
                            activity,
                            it.getSubject(),
                            requestCode,
                            resultCode,
                            data
                    ));
                });
    }
}
