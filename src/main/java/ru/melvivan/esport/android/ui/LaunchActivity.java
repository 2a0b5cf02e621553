/*
 * Reads a game URL from saved state or from the launching intent's URI, shows it, and asks
 * GamesService to resolve it to an Android game. A resolved game is run if it is installed and
 * installed otherwise, and the screen then closes. When the game is not found or the lookup fails,
 * an error is shown and the screen closes three seconds later. The lookup's Disposable is kept in
 * a field so that onDestroy can cancel it.
 */
package ru.melvivan.esport.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.disposables.Disposable;

import java.util.Arrays;

import java8.util.Optional;
import java8.util.stream.StreamSupport;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.core.GamesService;
import ru.melvivan.esport.android.util.util.StringUtils;

public class LaunchActivity extends CommonActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(LaunchActivity.class);

    @Inject
    GamesService gamesService;

    @BindView(R.id.launch_title)
    AppCompatTextView launchTitle;

    @BindView(R.id.launch_status)
    AppCompatTextView launchStatus;

    private Disposable lookup;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        LOGGER.info("onCreate - Start");
        super.onCreate(savedInstanceState);

        // Fills gamesService, which must happen before the lookup below or gamesService would
        // still be null.
        EsportApp.getEsportComponent().inject(this);

        setContentView(R.layout.activity_launch);
        // Must follow setContentView, because the bound views are looked up in the layout it
        // inflates, and launchTitle and launchStatus are used right after.
        ButterKnife.bind(this);

        // May be null when neither source holds a non-blank value.
        final String gameUrl = param("gameUrl", savedInstanceState, getIntent());

        launchTitle.setText("Загрузка...");
        launchStatus.setText(gameUrl);

        // With no URL, no lookup starts and the screen stays open showing the loading title.
        if (gameUrl != null) {
            // An empty result, or a result whose getAppData is empty, both reach the not-found
            // branch.
            lookup = gamesService.resolveAndroidGame(gameUrl).subscribe(
                    optionalResult ->
                            optionalResult
                                    .flatMap(GamesService.GameSearchResult::getAppData)
                                    .ifPresentOrElse(
                                            game -> {
                                                if (gamesService.isInstalled(game)) {
                                                    launchTitle.setText("");
                                                    launchStatus.setText("Запуск игры");
                                                    gamesService.run(this, game);
                                                } else {
                                                    launchTitle.setText("");
                                                    launchStatus.setText("Установка игры");
                                                    gamesService.install(this, game);
                                                }
                                                // Runs after both the run branch and the install
                                                // branch, so the screen closes once the hand-off is
                                                // made.
                                                finish();
                                            },
                                            () -> error("Игра " + gameUrl + " не найдена")),
                    e -> error("Невозможно получить данные игры"));
        }
    }

    private void error(String status) {
        launchTitle.setText("Ошибка");
        launchStatus.setText(status);
        // The Handler binds to the calling thread's Looper and calls finish 3000 ms later, leaving
        // the message visible for three seconds.
        new Handler().postDelayed(this::finish, 3000);
    }

    // Saved state wins over the query parameter of the intent's URI.
    private String param(String param, Bundle savedInstanceState, Intent intent) {
        // Values without text are treated as absent, so a blank saved value does not hide the URI
        // value. For example, a saved "" with a URI query gameUrl=abc yields "abc", and null is
        // returned when neither source has text.
        final Optional<String> paramSavedInstanceState = Optional.ofNullable(savedInstanceState)
                .map(p -> p.getString(param))
                .filter(StringUtils::hasText);

        final Optional<String> paramIntent = Optional.ofNullable(intent)
                .map(Intent::getData)
                .map(p -> p.getQueryParameter(param))
                .filter(StringUtils::hasText);

        return StreamSupport.stream(Arrays.asList(paramSavedInstanceState, paramIntent))
                .filter(p -> p.isPresent())
                .findFirst()
                .map(p -> p.get())
                .orElse(null);
    }

    /**
     * Cancels the lookup started in onCreate, so it no longer acts on this closed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stays null when no URL was found, because then no subscription was made.
        if (lookup != null) {
            lookup.dispose();
        }
    }

    @Override
    protected Logger getLogger() {
        return LOGGER;
    }

}
