/*
 * Drives the screen-capture streaming screen. It fills the theme and game fields, shows a quality
 * slider, switches the main button between start, stop and resume, and manages restream checkboxes
 * for external platforms. Field values come from saved state or deep-link query parameters first,
 * then from the last stored stream, or from the stream on air if there is one. Observers of the
 * service's available-quality and state streams are collected in one list and disposed in
 * onDestroy. Starting sends a ready command with the chosen subject into the service feedback
 * channel; a later StartedState runs any pending game-launch action and the overlay permission
 * check.
 */
package ru.melvivan.esport.android.streaming.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.checkbox.MaterialCheckBox;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import java8.util.Optional;
import java8.util.stream.StreamSupport;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.acccount.AuthorizedAccount;
import ru.melvivan.esport.android.channel.Channel;
import ru.melvivan.esport.android.core.GamesService;
import ru.melvivan.esport.android.core.SettingsService;
import ru.melvivan.esport.android.core.entity.ChannelRequest;
import ru.melvivan.esport.android.core.entity.Game;
import ru.melvivan.esport.android.metrica.MetricaService;
import ru.melvivan.esport.android.metrica.PagesEvents;
import ru.melvivan.esport.android.restream.ReStreamParam;
import ru.melvivan.esport.android.restream.ReStreamPlatform;
import ru.melvivan.esport.android.restream.ReStreamService;
import ru.melvivan.esport.android.storage.StorageService;
import ru.melvivan.esport.android.streaming.MirrorService;
import ru.melvivan.esport.android.streaming.Quality;
import ru.melvivan.esport.android.streaming.StreamingService;
import ru.melvivan.esport.android.streaming.StreamingSubject;
import ru.melvivan.esport.android.streaming.feedback.CommandReady;
import ru.melvivan.esport.android.streaming.feedback.CommandStop;
import ru.melvivan.esport.android.streaming.feedback.OnAir;
import ru.melvivan.esport.android.streaming.state.PausedState;
import ru.melvivan.esport.android.streaming.state.StartedState;
import ru.melvivan.esport.android.streaming.state.StoppedState;
import ru.melvivan.esport.android.streaming.state.StreamingState;
import ru.melvivan.esport.android.ui.CommonActivity;
import ru.melvivan.esport.android.ui.components.DelayAutoCompleteTextView;
import ru.melvivan.esport.android.ui.components.GameAutoCompleteAdapter;
import ru.melvivan.esport.android.ui.util.SimpleObserverFactory;
import ru.melvivan.esport.android.util.Either;
import ru.melvivan.esport.android.util.util.StringUtils;

/**
 * Relies on CommonActivity for drawerLayout, requireChannel and handleError; every injected
 * service must be present before onCreate reads it.
 */
public class StreamingActivity extends CommonActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(StreamingActivity.class);
    /**
     * Request codes for runtime permission prompts; only the storage and audio codes are matched
     * in onRequestPermissionsResult, where a denial closes the screen.
     */
    public static final int RECORD_REQUEST_CODE = 101;
    public static final int STORAGE_REQUEST_CODE = 102;
    public static final int AUDIO_REQUEST_CODE = 103;

    @Override
    protected Logger getLogger() {
        return LOGGER;
    }

    /**
     * Built in onCreate after injection, because its error callback reads app; its third argument
     * hands each observer it builds to the observers list, so onDestroy disposes them together
     * with the others.
     */
    private SimpleObserverFactory observerFactory;

    @Inject
    EsportApp app;

    @Inject
    AccountService accountService;

    @Inject
    StreamingService streamingService;

    @Inject
    MetricaService metricaService;

    @Inject
    ReStreamService reStreamService;

    @Inject
    GamesService gamesService;

    @Inject
    StorageService storageService;

    @Inject
    SettingsService settingsService;

    @BindView(R.id.streaming_overlay_modal)
    View restreamModal;

    @BindView(R.id.streaming_overlay_modal_title)
    TextView restreamModalTitle;

    @BindView(R.id.streaming_overlay_modal_button_close)
    ImageButton restreamModalClose;

    @BindView(R.id.streaming_overlay_modal_button_primary)
    AppCompatButton restreamModalPrimary;

    @BindView(R.id.streaming_restream_view)
    View restreamView;

    @BindView(R.id.streaming_restream_youtube_check)
    MaterialCheckBox restreamYoutube;

    @BindView(R.id.streaming_restream_twitch_check)
    MaterialCheckBox restreamTwitch;

    @BindView(R.id.steaming_name)
    AppCompatEditText streamingName;

    @BindView(R.id.steaming_game)
    DelayAutoCompleteTextView steamingGame;

    @BindView(R.id.steaming_title)
    AppCompatTextView steamingTitle;

    @BindView(R.id.steaming_button)
    AppCompatButton streamingButton;

    @BindView(R.id.streaming_tip)
    AppCompatTextView streamingTip;

    @BindView(R.id.steaming_quality)
    AppCompatSeekBar steamingQuality;

    @BindView(R.id.steaming_quality_labels)
    LinearLayout steamingQualityLabels;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Last game picked in the game field, with null meaning none; doStart refuses to start without
     * it, and onResume re-verifies and reselects it while no stream is on air.
     */
    private GamesService.GameSearchResult selectedItem = null;
    /**
     * Set just before the user is sent to an external browser to link a restream account; while it
     * is true, each onResume reloads restream status so the checkboxes reflect linking done
     * outside the app.
     */
    private volatile boolean restreamActionOutsideAppExpected = false;

    /**
     * Disposable обсерверы
     */
    private List<DisposableObserver> observers = new ArrayList<>();

    /**
     * Run when a StartedState arrives; onSelect sets it to launch the chosen installed game, and
     * null means the stream starts without launching anything.
     */
    private Runnable onRecordAction = null;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * вытаскивание параметра. приоритет - сохраненное состояние, затем данные интента
     */
    private String param(String param, Bundle savedInstanceState, Intent intent) {
        // Returns the first non-blank value, reading the saved Bundle string first and the intent
        // data URI query parameter second. For a deep link with theme=abc and no saved state,
        // param("theme", null, intent) yields "abc". Blank values are skipped in both sources, so
        // a blank saved value falls through to the intent, and null is returned if neither has
        // text.
        return StreamSupport.stream(Arrays.asList(
                //сперва ищем в сохраненном состоянии
                Optional.ofNullable(savedInstanceState).map(bundle -> bundle.getString(param)).filter(StringUtils::hasText),
                //затем в интенте
                Optional.ofNullable(intent).map(it -> it.getData()).map(data -> data.getQueryParameter(param)).filter(StringUtils::hasText)))
                //берем первый не пустой
                .filter(Optional::isPresent)
                .findFirst()
                .map(Optional::get)
                .orElse(null);
    }

    /**
     * Создание активити
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOGGER.info("onCreate - Start");
        super.onCreate(savedInstanceState);

        // Injection has to run before any @Inject field is read, and ButterKnife.bind has to
        // follow setContentView so the @BindView targets exist in the inflated layout.
        EsportApp.getEsportComponent().inject(this);
        setContentView(R.layout.activity_streaming);
        ButterKnife.bind(this);

        // Failures reported by built observers go to app.handleError with this activity as the
        // right side of Either, and each built observer lands in observers for disposal.
        observerFactory = new SimpleObserverFactory(LOGGER,
                (message, error) -> app.handleError(Either.right(this), message, error),
                observer -> observers.add(observer));

        // Starts disabled; the success callback of checkChannel and a non-empty quality list each
        // enable it, and an empty quality list disables it again.
        streamingButton.setEnabled(false);

        toolbar.setNavigationIcon(R.drawable.ic_hamburger);
        // SRC_ATOP tints the hamburger icon with the primary color while keeping its shape;
        // tapping it opens the drawer from the start edge.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationOnClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));

        final Typeface typeFace = ResourcesCompat.getFont(this, R.font.tele2_text_sans_bold);
        steamingTitle.setTypeface(typeFace);

        //параметры теги и темы можно прийти по диплинку из вне
        final String theme = param("theme", savedInstanceState, getIntent());
        // Each value is looked up in saved state first, then in the launch intent's query; all
        // three may be null.
        final String game_url = param("gameUrl", savedInstanceState, getIntent());
        final String tip = param("tip", savedInstanceState, getIntent());

        // Decides how the fields are filled: a stream on air supplies the UI state, otherwise
        // deep-link values and the stored subject prefill theme and game.
        Optional<OnAir> onAir = streamingService.currentStream();

        //если уже что то транслируется, берем из него данные для заполнения полей
        if (onAir.isPresent()) {
            StreamingSubject streamingSubject = onAir.get().getSubject();
            // onRecordAction is still null at this point, so replaying StartedState only sets
            // title and button, stores the subject, locks the inputs and checks overlay
            // permission; no game is launched.
            handleState(new StartedState(streamingSubject));
        } else {
            // Subject saved by handleState on an earlier StartedState; it may be null, which the
            // Optional wrappers below accept.
            StreamingSubject streaming = storageService.getStreaming();
            //шарашим всем в текст поля предоставленную информацию
            //сперва параметр
            StreamSupport.stream(Arrays.<Optional<String>>asList(Optional.ofNullable(theme), Optional.ofNullable(streaming).map(StreamingSubject::getTheme)))
                    .//берем первые не пустые
                            filter(Optional::isPresent).
                    findFirst().
                    map(Optional::get).
                    ifPresent(it -> streamingName.setText(it));

            // The game URL follows the same priority, deep link first, then stored subject. The
            // deep-link value is already non-blank, but a stored blank URL passes findFirst and is
            // then dropped by hasText, which falls to onSelect(null, false) and clears the
            // selection.
            StreamSupport.stream(Arrays.<Optional<String>>asList(Optional.ofNullable(game_url), Optional.ofNullable(streaming).map(StreamingSubject::getGameUrl)))
                    .filter(Optional::isPresent)
                    .findFirst()
                    .map(Optional::get)
                    .filter(StringUtils::hasText)
                    .ifPresentOrElse(url -> observers.add(gamesService.resolveGame(url).
                                    subscribeWith(observerFactory.build("resolve game", "Проблема при поиске игры",
                                            game -> {
                                                // resolveGame yields an Optional, so an unresolved
                                                // URL leaves the field empty; interactive is false,
                                                // so a resolved but missing game gets no install
                                                // dialog here.
                                                game.ifPresent(resolved -> onSelect(resolved, false));
                                            }))
                                    ),
                            () -> onSelect(null, false));
        }
        //слушаем как у стрима изменяется доступное качество
        observers.add(streamingService.getAvailableQuality().subscribeWith(new DisposableObserver<List<Quality>>() {
            @Override
            public void onNext(List<Quality> qualities) {
                // An empty list disables the button and returns early, leaving the slider and
                // labels from the previous emission in place.
                streamingButton.setEnabled(!qualities.isEmpty());
                if (qualities.isEmpty()) {
                    return;
                }

                // Slider positions are list indices 0 to size minus 1; with three qualities the
                // max is 2.
                steamingQuality.setMax(Math.max(0, qualities.size() - 1));
                // Labels are rebuilt from scratch on every emission so qualities that vanished are
                // removed.
                steamingQualityLabels.removeAllViews();
                steamingQuality.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Publishes the quality at the slider index into the service's quality
                        // subject; the listener captures this emission's list and is replaced
                        // together with it on the next emission.
                        streamingService.getQuality().onNext(qualities.get(progress));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                final List<TextView> labels = new ArrayList<>(qualities.size());
                // The quality subject must already hold a value, as getValue() is dereferenced
                // directly; its name id positions the slider in the loop below.
                String current = streamingService.getQuality().getValue().getNameId();
                int maxwidth = 0;
                //заполняем лейблы с возможными качества
                for (int i = 0; i < qualities.size(); i++) {
                    Quality quality = qualities.get(i);
                    if (quality.getNameId().equals(current)) {
                        // Matching by name id moves the slider to the current quality; if the
                        // position changes, onProgressChanged fires and republishes that same
                        // quality.
                        steamingQuality.setProgress(i);
                    }
                    // A weight-1 Space goes between neighbours, so n labels get n minus 1 spacers
                    // that share the free width.
                    if (i != 0) {
                        Space space = new Space(StreamingActivity.this);
                        space.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                        steamingQualityLabels.addView(space);
                    }
                    final TextView label = new TextView(StreamingActivity.this);
                    // The first label aligns to the start and the last to the end so they sit
                    // under the slider's ends, and middle labels center; a single quality takes
                    // only the start branch.
                    if (i == 0) {
                        label.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    } else if (i == qualities.size() - 1) {
                        label.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                    } else {
                        label.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    }
                    label.setText(quality.getNameId());
                    label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                    // measure(0, 0) uses unspecified specs, giving the text's natural width before
                    // layout, which is used to find the widest label.
                    label.measure(0, 0);
                    labels.add(label);
                    steamingQualityLabels.addView(label);
                    maxwidth = Math.max(maxwidth, label.getMeasuredWidth());
                }

                // Every label gets the widest measured width, so for example widths 40, 55 and 48
                // all become 55, keeping the spacing even.
                for (TextView label : labels) {
                    label.setLayoutParams(new LinearLayout.LayoutParams(maxwidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                }
                steamingQualityLabels.invalidate();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        }));


        // Every state emission goes to handleState, which sets title, button text, click action
        // and input locking.
        observers.add(streamingService.getState().subscribeWith(new DisposableObserver<StreamingState>() {
            @Override
            public void onNext(StreamingState streamingState) {
                handleState(streamingState);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        }));

        // Suggestions are requested after one typed character through an adapter backed by
        // gamesService.
        steamingGame.setThreshold(1);
        steamingGame.setAdapter(new GameAutoCompleteAdapter(this, gamesService));
        steamingGame.setLoadingIndicator((ProgressBar) findViewById(R.id.steaming_game_progress_bar));
        // Tapping the field clears the selection interactively, so a game has to be picked again;
        // picking a suggestion selects it interactively, which may offer an install dialog.
        steamingGame.setOnClickListener(v -> onSelect(null, true));
        steamingGame.setOnItemClickListener((parent, argview, pos, id) -> {
            GamesService.GameSearchResult selected = (GamesService.GameSearchResult) parent.getItemAtPosition(pos);
            onSelect(selected, true);
        });

        // The tip is URL-decoded as UTF-8 and rendered as HTML with clickable links; API 24 and
        // newer use the flags overload, and older releases use the single-argument form.
        if (tip != null) {
            try {
                String decodedTip = URLDecoder.decode(tip, "UTF-8");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    streamingTip.setText(Html.fromHtml(decodedTip, Html.FROM_HTML_MODE_LEGACY));
                    streamingTip.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    streamingTip.setText(Html.fromHtml(decodedTip));
                    streamingTip.setMovementMethod(LinkMovementMethod.getInstance());
                }
                streamingTip.setVisibility(View.VISIBLE);
            } catch (UnsupportedEncodingException e) {
                LOGGER.warn(e.toString(), e);
            }
        } else {
            streamingTip.setVisibility(View.GONE);
        }

        //проверяем имеется ли привязка трансляции к каналу
        checkChannel();

        //запрашиваем необходимые для трансляции разрешения
        streamingService.checkPermissions(this);

        // Restream controls are wired only when the settings flag is on; otherwise the modal is
        // closed and the whole restream section is hidden.
        if (settingsService.isRestreamEnabled()) {

            // Tapping the dim overlay or its close button hides the modal without running a
            // callback.
            restreamModal.setOnClickListener(v -> closeRestreamModal(null));
            restreamModalClose.setOnClickListener(v -> closeRestreamModal(null));
            restreamModal.setVisibility(View.GONE);

            reStreamCheckboxHandler(restreamYoutube, ReStreamPlatform.YOUTUBE);
            reStreamCheckboxHandler(restreamTwitch, ReStreamPlatform.TWITCH);

            // Both boxes stay disabled and unchecked until requestReStreamStatus reports each
            // platform's state.
            restreamYoutube.setEnabled(false);
            restreamYoutube.setChecked(false);
            restreamTwitch.setEnabled(false);
            restreamTwitch.setChecked(false);


            requestReStreamStatus();
        } else {
            closeRestreamModal(null);
            restreamView.setVisibility(View.GONE);
        }

        // Keeps the display on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metricaService.handlePage(this, PagesEvents.STREAM_MOBILE);
        LOGGER.info("onCreate - Finish");

    }


    /**
     * Fetches the current account and requests restream status only for an authorized one; for any
     * other account the checkboxes stay disabled.
     */
    private void requestReStreamStatus() {
        observerFactory.makeSafe(accountService.getAccount(),
                account ->
                        Optional.of(account)
                                .filter(acc -> acc instanceof AuthorizedAccount)
                                .map(acc -> (AuthorizedAccount) acc)
                                .ifPresent(this::requestReStreamStatus)
        );
    }

    /**
     * A box is checked only when its platform is both enabled and bound, so a platform that is
     * enabled but unbound shows unchecked. Each box becomes clickable once status loads, and a
     * failed request disables both.
     */
    private void requestReStreamStatus(AuthorizedAccount account) {
        observerFactory.makeApiRequest("restream status",
                        "Невозможно загрузить настройки рестрима",
                        reStreamService.status(account),
                        result -> {
                            Optional.of(result.getSafe(ReStreamPlatform.YOUTUBE))
                                    .ifPresent(param -> {
                                        restreamYoutube.setChecked(param.isEnabled() && param.isBound());
                                        restreamYoutube.setEnabled(true);
                                    });
                            Optional.of(result.getSafe(ReStreamPlatform.TWITCH))
                                    .ifPresent(param -> {
                                        restreamTwitch.setChecked(param.isEnabled() && param.isBound());
                                        restreamTwitch.setEnabled(true);
                                    });
                        },
                        error -> {
                            restreamYoutube.setEnabled(false);
                            restreamTwitch.setEnabled(false);
                        });
    }

    /**
     * Wires one platform's checkbox: every change re-reads server status, then enables, disables
     * or starts account linking. A long press on a checked box offers to unlink the platform.
     */
    private void reStreamCheckboxHandler(MaterialCheckBox checkbox, final ReStreamPlatform platform) {
        // Capitalizes the enum name for messages, so YOUTUBE becomes Youtube.
        final String platformName = platform.name().toUpperCase().charAt(0) + platform.name().toLowerCase().substring(1);
        checkbox.setOnCheckedChangeListener((reStreamCheckbox, checked) ->
                        observerFactory.makeSafe(accountService.getAccount(),
                                account ->
                                        Optional.of(account)
                                                .filter(acc -> acc instanceof AuthorizedAccount)
                                                .map(acc -> (AuthorizedAccount) acc)
                                                .ifPresent(authorized -> {
                                                    observerFactory.makeApiRequest(platform + " restream status",
                                                                    "Невозможно загрузить настройки рестрима на " + platformName,
                                                                    reStreamService.status(authorized),
                                                                    status -> {
                                                                        Optional.of(status.getSafe(platform))
                                                                                .ifPresent(target -> {

                                                                                    // Server state is fetched fresh on every toggle, so
                                                                                    // the update below sends the whole current status
                                                                                    // map with only this platform changed.
                                                                                    boolean enabled = target.isEnabled();
                                                                                    boolean bound = target.isBound();

                                                                                    // No request is sent when the box already matches
                                                                                    // the server's enabled flag, as happens when
                                                                                    // requestReStreamStatus sets the box from that same
                                                                                    // status.
                                                                                    if (checked == enabled) {
                                                                                        LOGGER.info(platform + " status up to date: " + (enabled ? "enabled" : "disabled"));
                                                                                    } else {
                                                                                        // Checked and bound enables, unchecked and bound
                                                                                        // disables, checked and unbound opens the linking
                                                                                        // modal; unchecked and unbound, with the server
                                                                                        // still enabled, does nothing.
                                                                                        if (checked && bound) {
                                                                                            //включаем чекбокс и платформа привязана
                                                                                            status.put(platform, new ReStreamParam(target.isBound(), true));
                                                                                            // On failure the box is set back to unchecked so it
                                                                                            // matches the server again.
                                                                                            observerFactory.makeApiRequest(platform + " restream enable",
                                                                                                            "Невозможно обновить настройки рестрима на " + platformName,
                                                                                                            reStreamService.reStreamUpdateConfig(authorized, status),
                                                                                                            result -> LOGGER.info(platform + " restream enable success"),
                                                                                                            error -> reStreamCheckbox.setChecked(false)
                                                                                                    )
                                                                                            ;
                                                                                        } else if (!checked && bound) {
                                                                                            //выключаем чекбокс и платформа привязана
                                                                                            status.put(platform, new ReStreamParam(target.isBound(), false));
                                                                                            // On failure the box is set back to checked,
                                                                                            // mirroring the enable branch.
                                                                                            observerFactory.makeApiRequest(platform + " restream disable",
                                                                                                            "Невозможно обновить настройки рестрима на " + platformName,
                                                                                                            reStreamService.reStreamUpdateConfig(authorized, status),
                                                                                                            result -> LOGGER.info(platform + " restream disable success"),
                                                                                                            error -> reStreamCheckbox.setChecked(true)
                                                                                                    )
                                                                                            ;
                                                                                        } else if (checked) {
                                                                                            // The box is unchecked first because linking
                                                                                            // finishes outside the app;
                                                                                            // restreamActionOutsideAppExpected makes onResume
                                                                                            // reload status when the user comes back.
                                                                                            reStreamCheckbox.setChecked(false);
                                                                                            //включаем чекбокс, а платформа не привязана
                                                                                            restreamModal.setVisibility(View.VISIBLE);
                                                                                            restreamModalTitle.setText("У вас не добавлен " + platformName + " аккаунт");
                                                                                            restreamModalPrimary.setOnClickListener(
                                                                                                    target_v -> {
                                                                                                        /**
                                                                                                         * ждем пока юзер не перейдет по ссылке в системный обозреватель
                                                                                                         */
                                                                                                        restreamActionOutsideAppExpected = true;
                                                                                                        // The auth response carries a URL.
                                                                                                        // closeRestreamModal runs its callback first, which
                                                                                                        // opens the URL in an external viewer, and then
                                                                                                        // hides the modal; on failure the box is unchecked.
                                                                                                        observerFactory.makeApiRequest(platform + " auth",
                                                                                                                        "Невозможно добавить настройки рестрима на " + platformName,
                                                                                                                        reStreamService.reStreamAuth(authorized, platform),
                                                                                                                        data -> {
                                                                                                                            closeRestreamModal(() -> {
                                                                                                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getUrl())));
                                                                                                                            });
                                                                                                                        },
                                                                                                                        error -> reStreamCheckbox.setChecked(false));
                                                                                                    });
                                                                                        }
                                                                                    }
                                                                                });
                                                                    },
                                                                    error -> {
                                                                        // If status cannot be read, the box is disabled
                                                                        // rather than set back.
                                                                        reStreamCheckbox.setEnabled(false);
                                                                    });
                                                }))
        );

        // Long press acts only on a checked box and returns true to consume the event; on an
        // unchecked box it returns false so normal handling goes on.
        checkbox.setOnLongClickListener(view -> {
            if (checkbox.isChecked()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Рестрим на " + platformName)
                        .setMessage("Вы действительно хотите отключить возможность рестрима на " + platformName + "? " +
                                "Для того чтобы снова иметь возможность ретранслировать видео на " + platformName + " вам придётся снова пройти процесс привязки аккаунта.")
                        .setCancelable(true)
                        .setPositiveButton("Отключить",
                                (dialog, id) ->
                                        observerFactory.makeSafe(accountService.getAccount(),
                                                        account ->
                                                                Optional.of(account)
                                                                        .filter(acc -> acc instanceof AuthorizedAccount)
                                                                        .map(acc -> (AuthorizedAccount) acc)
                                                                        .ifPresent(
                                                                                authorized ->
                                                                                        observerFactory.makeApiRequest(platform + " restream disable",
                                                                                                        "Невозможно отвязать рестрим на " + platformName,
                                                                                                        reStreamService.reStreamDisable(authorized, platform),
                                                                                                        result -> requestReStreamStatus(authorized))
                                                                        ))
                        )
                        .setNegativeButton("Отмена", (dialog, id) -> dialog.cancel());
                builder.create().show();
                return true;
            }
            return false;
        });

    }

    /**
     * Runs the optional callback before hiding the modal and returns true in every case.
     */
    public boolean closeRestreamModal(Runnable onClose) {
        if (onClose != null) {
            onClose.run();
        }
        restreamModal.setVisibility(View.GONE);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The channel check reruns on every resume, disabling the button until it passes or
        // finishing the screen if it fails.
        checkChannel();
        // While no stream is on air, the selected game is checked with verifyIsInstalled and
        // reselected interactively. This picks the launch action, or offers the install dialog
        // again if the game is still missing.
        if (selectedItem != null && streamingService.currentStream().isEmpty()) {
            gamesService.verifyIsInstalled(selectedItem);
            onSelect(selectedItem, true);
        }
        // Set after sending the user to link an account outside the app, so the checkboxes reload
        // from the server.
        if (restreamActionOutsideAppExpected) {
            requestReStreamStatus();
        }
    }

    /**
     * Disables the button, then requireChannel either enables it on success or finishes the
     * activity.
     */
    private void checkChannel() {
        streamingButton.setEnabled(false);
        requireChannel(
                () -> streamingButton.setEnabled(true),
                () -> finish(), false);
    }

    private void handleState(final StreamingState state) {
        if (state instanceof StoppedState) {
            steamingTitle.setText("Трансляция экрана");
            // Reapplies the last selection non-interactively, so a return to stopped restores the
            // launch action and button text without any dialog.
            onSelect(selectedItem, false);
            streamingButton.setText("Начать трансляцию");
            streamingButton.setOnClickListener(v -> doStart());
            enable(true, streamingName, steamingGame, steamingQuality);
            // A stop that carries an error shows that error as a short toast.
            final StoppedState stoppedState = (StoppedState) state;
            Optional.ofNullable(
                    stoppedState.getError())
                    .ifPresent(e -> Toast.makeText(StreamingActivity.this, "Error: " + e.toString(), Toast.LENGTH_SHORT).show());
        } else if (state instanceof StartedState) {
            steamingTitle.setText("Вы в эфире");
            streamingButton.setText("Закончить трансляцию");
            // Stopping sends a CommandStop through the feedback subject instead of calling the
            // service directly.
            streamingButton.setOnClickListener(v -> streamingService.getFeedback().onNext(new CommandStop()));
            final StartedState startedState = (StartedState) state;
            final StreamingSubject subject = startedState.getSubject();
            // Storing the subject lets a later onCreate prefill theme and game from it.
            storageService.setStreaming(subject);
            enable(false, streamingName, steamingGame, steamingQuality);
            // Runs any game-launch action chosen in onSelect, then checks overlay permission
            // before starting the mirror service.
            Optional.ofNullable(onRecordAction).ifPresent(Runnable::run);
            checkPermissionOverlay();
        } else if (state instanceof PausedState) {
            steamingTitle.setText("Трансляция экрана");
            streamingButton.setText("Возобновить трансляцию");
            enable(false, streamingName, steamingGame, steamingQuality);
            // Resume reuses doStart, which validates the fields again and sends a new
            // CommandReady.
            streamingButton.setOnClickListener(v -> doStart());
        } else {
            LOGGER.error("Unexpected streamingState: " + state);
        }
    }

    /**
     * Null entries are skipped, so a missing view is simply not toggled.
     */
    private void enable(boolean enabled, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    private void onSelect(GamesService.GameSearchResult selected, boolean interactive) {
        // Selection is ignored while the state is started or paused. With no state value yet,
        // orElse(false) allows it, so a null state behaves like stopped.
        boolean preventSelection = Optional.ofNullable(streamingService.getState().getValue())
                .map(state -> !(state instanceof StoppedState))
                .orElse(false);
        if (preventSelection) {
            return;
        }

        if (selected != null) {
            final Game game = selected.getGame();
            this.selectedItem = selected;
            steamingGame.setText(game.getName());
            // Only games with Android app data change the launch action and button text.
            if (selected.getAppData().isPresent()) {
                final GamesService.AndroidGame androidGame = selected.getAppData().get();
                // An installed game makes the button promise a launch, and the launch itself runs
                // when StartedState arrives.
                if (selected.isInstalled()) {
                    onRecordAction = () -> gamesService.run(StreamingActivity.this, androidGame);
                    streamingButton.setText("Начать трансляцию и запустить " + game.getName());
                } else if (interactive) {
                    new AlertDialog.Builder(StreamingActivity.this)
                            .setMessage("Установить \"" + game.getName() + "\"?")
                            .setPositiveButton("Установить",
                                    (dialog, id) -> {
                                        gamesService.install(StreamingActivity.this, androidGame);
                                        onRecordAction = () -> gamesService.run(StreamingActivity.this, androidGame);
                                        streamingButton.setText("Начать трансляцию и запустить " + game.getName());
                                    })
                            .setNegativeButton("Отменить",
                                    (dialog, id) -> {
                                        onRecordAction = null;
                                        streamingButton.setText("Начать трансляцию");
                                    }).create().show();
                } else {
                    onRecordAction = null;
                    streamingButton.setText("Начать трансляцию");
                }
            }
        } else {
            this.selectedItem = null;
            onRecordAction = null;
            streamingButton.setText("Начать трансляцию");
        }
    }

    private void doStart() {
        // fold's first branch covers an account that is not authorized and only logs; the second
        // validates theme and game before sending CommandReady.
        accountService.account().fold(
                account -> {
                    LOGGER.error("Starting stream for anonymous account");
                },
                authorizedAccount -> {
                    // An empty theme shows a prompt whose OK focuses the theme field and forces
                    // the soft keyboard; the stream is not started.
                    if (!StringUtils.hasText(streamingName.getText())) {
                        new AlertDialog.Builder(StreamingActivity.this).setMessage("Введите тему трансляции")
                                .setCancelable(true).setPositiveButton("Ok",
                                (dialog, id) -> {
                                    dialog.cancel();
                                    streamingName.requestFocus();
                                    Optional.ofNullable(getSystemService(Context.INPUT_METHOD_SERVICE))
                                            .map(service -> (InputMethodManager) service)
                                            .ifPresent(inputMethodManager ->
                                                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1));
                                }
                        ).create().show();
                        return;
                    }
                    // Copied to a local so the null check and the later use see the same value.
                    final GamesService.GameSearchResult selected = selectedItem;
                    if (selected == null) {
                        new AlertDialog.Builder(StreamingActivity.this).setMessage("Выберите игру для трансляции")
                                .setCancelable(true).setPositiveButton("Ok",
                                (dialog, id) -> {
                                    dialog.cancel();
                                    steamingGame.requestFocus();
                                    Optional.ofNullable(getSystemService(Context.INPUT_METHOD_SERVICE))
                                            .map((service) -> (InputMethodManager) service)
                                            .ifPresent(inputMethodManager ->
                                                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1));
                                }
                        ).create().show();
                        return;
                    }
                    final Game game = selected.getGame();
                    StreamingSubject sub = new StreamingSubject(Objects.toString(streamingName.getText()), game.getUrl(),
                            game.getName());
                    // The ready command carries this activity and the subject; the service's state
                    // stream then drives handleState.
                    streamingService.getFeedback().onNext(new CommandReady(StreamingActivity.this, sub));
                    final Channel channel = accountService.getChannel().getValue();
                    // Without a loaded channel or its details, only the channel update is skipped;
                    // the ready command has already been sent.
                    if (channel == null || channel.getDetails() == null) {
                        return;
                    }

                    /**
                     * при старте трансляции сохраняем
                     * данные о последней игре и теме стрима в канал
                     */
                    ChannelRequest channelRequest = new ChannelRequest(channel.getDetails(),
                            "" + streamingName.getText(), game, null);
                    // Saves theme and game into the channel record. The result is ignored, errors
                    // go to handleError, and observeOn moves both callbacks to the computation
                    // scheduler.
                    accountService.updateChannel(authorizedAccount.getToken(), channel.getDetails().getId(), channelRequest)
                            .observeOn(Schedulers.computation()).subscribe(result -> {
                            }, error -> handleError("Невозможно обновить канал", error));

                }
        );
    }

    /**
     * запуск сервиса для показа поверх всех окнов трансляции игрового окружения
     */
    private void showOverlayElements() {
        startService(new Intent(StreamingActivity.this, MirrorService.class));
    }

    /**
     * проверка доступа на показ поверх всех других окон
     */
    public void checkPermissionOverlay() {
        // Without overlay permission, the system settings page for this package opens. Its result
        // comes back to onActivityResult, which asks again until the permission is granted.
        if (!Settings.canDrawOverlays(this)) {
            Toast.makeText(this, "Нужны права на наложение поверх всех приложений", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, StreamingService.ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
        } else {
            showOverlayElements();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Media projection results are passed to the service. Overlay results recheck the
        // permission and loop back into checkPermissionOverlay while it is still denied.
        switch (requestCode) {
            case StreamingService.ACTION_MANAGE_MEDIA_PROJECTION_REQUEST_CODE:
                streamingService.handlePermissionActivityResult(this, requestCode, resultCode, data);
                break;
            case StreamingService.ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE:
                // Below API 23 the overlay result is ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(this)) {
                        checkPermissionOverlay();
                    } else {
                        showOverlayElements();
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case STORAGE_REQUEST_CODE:
            case AUDIO_REQUEST_CODE:
                // A denied storage or audio permission closes the screen; an empty result array,
                // as from a cancelled request, is ignored.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes every observer in the list so that its callbacks stop touching views of the
        // destroyed activity.
        StreamSupport.stream(observers).forEach(DisposableObserver::dispose);
    }
}
