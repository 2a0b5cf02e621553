/*
 * Builds the home screen's sections from server data and opens a web page when a section or item
 * is tapped. onCreateView inflates the layout, injects the services and binds the views.
 * onActivityCreated then subscribes to the account, and each account value starts the games,
 * streams and cups loads: an anonymous value passes a null token, an authorized one passes its
 * token. Each load turns its response list into maps of strings keyed by the names in its
 * from-array, and a view binder copies those values into images, texts and click listeners. The
 * subscriptions collect in observers, which onDestroyView disposes and clears.
 */
package ru.melvivan.esport.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.common.internal.ImmutableMap;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import java8.util.Optional;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.core.GamesService;
import ru.melvivan.esport.android.core.ProjectData;
import ru.melvivan.esport.android.core.RouteService;
import ru.melvivan.esport.android.core.entity.CupsResponse;
import ru.melvivan.esport.android.core.entity.GameStreamsResponse;
import ru.melvivan.esport.android.core.entity.ResponseWrapper;
import ru.melvivan.esport.android.core.entity.StreamContentResponse;
import ru.melvivan.esport.android.core.entity.StreamTitleResponse;
import ru.melvivan.esport.android.util.Either;
import ru.melvivan.esport.android.util.TextUtil;
import ru.melvivan.esport.android.util.UIUtils;
import ru.melvivan.esport.android.util.util.StringUtils;

/**
 * Home screen with three sections: popular games, streams and nearby tournaments. Each section
 * loads once the account is known, and every subscription goes into observers so onDestroyView
 * can dispose of it.
 */
public class MainFragment extends Fragment {

    private static final Logger LOGGER = LoggerFactory.getLogger(MainFragment.class);

    /**
     * The injected fields stay null until onCreateView calls inject, so no code may use them
     * before then; onActivityCreated runs after onCreateView, so it can use accountService.
     */
    @Inject
    EsportApp app;

    @Inject
    AccountService accountService;

    @Inject
    GamesService gameService;

    @Inject
    ProjectData projectData;

    @Inject
    RouteService routeService;

    /**
     * Filled by ButterKnife.bind in onCreateView from the inflated layout; each section's button
     * and header get the same click listener.
     */
    @BindView(R.id.section_games_button) AppCompatButton gamesButton;
    @BindView(R.id.section_streams_button) AppCompatButton streamsButton;
    @BindView(R.id.section_tournaments_button) AppCompatButton tournamentsButton;

    @BindView(R.id.section_games_header) View gamesHeader;
    @BindView(R.id.section_streams_header) View streamsHeader;
    @BindView(R.id.section_tournaments_header) View tournamentsHeader;

    /**
     * The games and streams lists are RecyclerViews that get a horizontal LinearLayoutManager when
     * their data arrives, while the tournaments list is a ListView laid out vertically.
     */
    @BindView(R.id.section_games_list) RecyclerView gamesList;
    @BindView(R.id.section_streams_list) RecyclerView streamsList;
    @BindView(R.id.section_tournaments_list) ListView tournamentsList;

    /**
     * Every subscription made by this fragment must be added here; onDestroyView disposes only
     * what this list holds. Nothing is removed before then, so each account emission adds three
     * more entries.
     */
    private List<DisposableObserver> observers = new ArrayList<>();

    /**
     * Takes no arguments, so the fragment keeps no state in a Bundle; it is the same as calling
     * the constructor.
     */
    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        // Injection runs on every onCreateView, so a recreated view sees the current services
        // before the listeners below capture app and routeService.
        EsportApp.getEsportComponent().inject(this);

        // Binding must follow inflate, since the annotated fields are looked up inside rootView;
        // before this line all of them are null.
        ButterKnife.bind(this, rootView);

        // The layout is optional: with no refresh view the screen still works, just without
        // pull-to-refresh.
        SwipeRefreshLayout layout = rootView.findViewById(R.id.pull_to_refresh);
        if (layout != null) {
            // A pull asks the app to authorize again and clears the spinner at once, without
            // waiting for any load to finish.
            layout.setOnRefreshListener(() -> {
                app.attemptAuthorize();
                layout.setRefreshing(false);
            });
        }

        // Each listener opens the site path for its section; the two click targets of a section
        // share one listener, so changing a path here changes both.
        View.OnClickListener onGamesClick = v -> {
            startActivity(webPageIntent("/streams/games"));
        };

        View.OnClickListener onStreamsClick = v -> {
            startActivity(webPageIntent("/streams-videos"));
        };

        View.OnClickListener onTournamentsClick = v -> {
            startActivity(webPageIntent("/cups"));
        };

        gamesButton.setOnClickListener(onGamesClick);
        streamsButton.setOnClickListener(onStreamsClick);
        tournamentsButton.setOnClickListener(onTournamentsClick);

        gamesHeader.setOnClickListener(onGamesClick);
        streamsHeader.setOnClickListener(onStreamsClick);
        tournamentsHeader.setOnClickListener(onTournamentsClick);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // observeOn moves the account callbacks to the main thread, where the three show methods
        // run and add their own subscriptions to observers.
        observers.add(
                accountService.getAccount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new AccountObserver(
                    either -> {
                        // fold runs exactly one branch: the anonymous side loads all three
                        // sections with a null token, and the authorized side passes getToken to
                        // each.
                        either.fold(
                                anonymous -> {
                                    LOGGER.info("got anonymous account");
                                    showPopular(null);
                                    showStreams(null);
                                    showNearbyCups(null);
                                },
                                authorized -> {
                                    LOGGER.info("got authorized account: " + authorized);
                                    showPopular(authorized.getToken());
                                    showStreams(authorized.getToken());
                                    showNearbyCups(authorized.getToken());
                                }
                        );
                    },
                    e -> {
                        LOGGER.warn("got error on account: " + e.toString(), e);
                        // The fragment's view goes in as the left side of the Either; getView
                        // returns null once the view is gone.
                        app.handleError(Either.left(getView()), "Ошибка при загрузке профиля пользователя", e);
                    }
                ))
        );
    }

    /**
     * Subscribes without a scheduler, so the callbacks run on whatever thread the popular
     * observable emits on; each call adds one more observer to the list.
     */
    private void showPopular(String token) {
        observers.add(
                accountService.popular(token)
                .subscribeWith(new DisposableObserver<ResponseWrapper<List<GameStreamsResponse>>>() {
                    @Override
                    public void onNext(ResponseWrapper<List<GameStreamsResponse>> responseWrapper) {
                        LOGGER.info("load popular - onNext");

                        // An unsuccessful wrapper is ignored: the list keeps its previous adapter
                        // and no error is shown.
                        if (responseWrapper.isSuccess()) {

                            // Each GameStreamsResponse becomes a map whose keys match the
                            // from-array below; for example, a game with url x and a count of 12
                            // gives the url /streams/games/x and a description from
                            // TextUtil.format with VIEWERS and 12.
                            SimpleRecyclerViewAdapter adapter = new SimpleRecyclerViewAdapter(MainFragment.this.getContext(),
                                    StreamSupport.stream(responseWrapper.getResponse())
                                            .map(gameStream -> new HashMap<>(
                                                    ImmutableMap.of(
                                                            "listview_url", "/streams/games/" + gameStream.getGame().getUrl(),
                                                            "listview_title", gameStream.getGame().getName(),
                                                            "listview_description", TextUtil.format(TextUtil.Type.VIEWERS, gameStream.getCount().intValue(), TextUtil.LOCALE_RU),
                                                            "listview_image", gameService.posterUrl(gameStream.getGame())
                                                    ))
                                            )
                                            .collect(Collectors.toList()),
                                    R.layout.listview_game_big,
                                    new String[]{"listview_url", "listview_image", "listview_title", "listview_description"},
                                    new int[]{R.id.listview_container, R.id.listview_image, R.id.listview_item_title, R.id.listview_item_short_description}
                            );
                            // The binder handles each view by its id and returns true once it has
                            // set the view itself; ids it does not know return false.
                            adapter.setViewBinder((view, data, textRepresentation) -> {
                                switch (view.getId()) {
                                    case R.id.listview_image:
                                        ((SimpleDraweeView) view).setImageURI((String) data);
                                        return true;
                                    case R.id.listview_item_title:
                                    case R.id.listview_item_short_description:
                                        ((TextView) view).setText((String) data);
                                        return true;
                                    case R.id.listview_container:
                                        // The games tile is the one place that passes a title with
                                        // the URL, so the two-argument webPageIntent also logs
                                        // where it goes.
                                        view.setOnClickListener(v -> startActivity(webPageIntent((String) data, "Видео")));
                                        return true;
                                    default:
                                        return false;
                                }
                            });
                            // The streams list uses 0.9f for the same setting.
                            adapter.setWidthPercentage(0.45f);

                            // A new adapter replaces the old one on every emission, so each
                            // response redraws the whole row.
                            gamesList.setAdapter(adapter);
                            gamesList.setLayoutManager(new LinearLayoutManager(MainFragment.this.getContext(), LinearLayoutManager.HORIZONTAL, false));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.warn("load popular - error: " + e, e);
                        app.handleError(Either.left(MainFragment.this.getView()), "Невозможно загрузить популярные игры", e);
                    }

                    @Override
                    public void onComplete() {
                        LOGGER.info("load popular - complete");
                    }
                })
        );
    }

    /**
     * Like showPopular, no scheduler is set, so onNext runs on the thread the streams observable
     * emits on.
     */
    private void showStreams(String token) {
        observers.add(accountService.streams(token)
                .subscribeWith(new DisposableObserver<ResponseWrapper<List<Either<StreamContentResponse, StreamTitleResponse>>>>() {

                    @Override
                    public void onNext(ResponseWrapper<List<Either<StreamContentResponse, StreamTitleResponse>>> responseWrapper) {
                        LOGGER.info("load streams - onNext");

                        // Returns early when the bound list field is null or the response failed;
                        // in both cases the previous adapter stays.
                        if (MainFragment.this.streamsList == null) {
                            return;
                        }
                        if (!responseWrapper.isSuccess()) {
                            return;
                        }

                        // Unlike the games section, the layout manager is set before the adapter,
                        // on every successful emission.
                        MainFragment.this.streamsList.setLayoutManager(new LinearLayoutManager(MainFragment.this.getContext(), LinearLayoutManager.HORIZONTAL, false));

                        // Each item is an Either mapped by two functions: the left
                        // StreamContentResponse links to /videos/ plus its id and runs its preview
                        // through projectData.serviceUrl, while the right StreamTitleResponse
                        // links to /stream/ plus its name and uses its preview unchanged.
                        SimpleRecyclerViewAdapter adapter = new SimpleRecyclerViewAdapter(MainFragment.this.getContext(),
                                StreamSupport.stream(responseWrapper.getResponse())
                                        .map(response -> response.map(
                                                        videoStream -> ImmutableMap.of(
                                                                "listview_stream_container", "/videos/" + videoStream.getId(),
                                                                "listview_stream_image", projectData.serviceUrl(videoStream.getPreview()),
                                                                "listview_stream_user_image", "" + accountService.avatarUrl(videoStream.getChannel().getAvatar()),
                                                                "listview_stream_title", StringUtils.hasText(videoStream.getTitle()) ? videoStream.getTitle() : "Без названия",
                                                                "listview_stream_description", TextUtil.format(TextUtil.Type.VIEWS, videoStream.getQty().intValue(), TextUtil.LOCALE_RU)
                                                        ),
                                                        titleStream -> ImmutableMap.of(
                                                                "listview_stream_container", "/stream/" + titleStream.getName(),
                                                                "listview_stream_image", titleStream.getPreview(),
                                                                "listview_stream_user_image", "" + accountService.avatarUrl(titleStream.getAvatar()),
                                                                "listview_stream_title", StringUtils.hasText(titleStream.getTitle()) ? titleStream.getTitle() : "Без названия",
                                                                "listview_stream_description", TextUtil.format(TextUtil.Type.VIEWS, titleStream.getQty().intValue(), TextUtil.LOCALE_RU) + " у " + titleStream.getName()
                                                        )
                                                )
                                        )
                                        .collect(Collectors.toList()),
                                R.layout.listview_stream,
                                new String[]{"listview_stream_container", "listview_stream_image", "listview_stream_user_image", "listview_stream_title", "listview_stream_description"},
                                new int[]{R.id.listview_stream_container, R.id.listview_stream_image, R.id.listview_stream_user_image, R.id.listview_stream_title, R.id.listview_stream_description}
                        );
                        // Both image ids are SimpleDraweeViews, and the cast fails if the layout
                        // gives either id another view type.
                        adapter.setViewBinder((view, data, textRepresentation) -> {
                            switch (view.getId()) {
                                case R.id.listview_stream_image:
                                case R.id.listview_stream_user_image:
                                    ((SimpleDraweeView) view).setImageURI((String) data);
                                    return true;
                                case R.id.listview_stream_title:
                                case R.id.listview_stream_description:
                                    ((TextView) view).setText((String) data);
                                    return true;
                                case R.id.listview_stream_container:
                                    // Stream links open without a title, through the one-argument
                                    // webPageIntent.
                                    view.setOnClickListener(v -> startActivity(webPageIntent((String) data)));
                                    return true;
                                default:
                                    return false;
                            }
                        });
                        adapter.setWidthPercentage(0.9f);

                        MainFragment.this.streamsList.setAdapter(adapter);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.warn("load streams - error: " + e, e);
                        app.handleError(Either.left(MainFragment.this.getView()), "Невозможно загрузить прямой эфир", e);
                    }

                    @Override
                    public void onComplete() {
                        LOGGER.info("load streams - onComplete");
                    }
                }));
    }

    /**
     * Builds the date format once per call, before subscribing, so every cup in this load's
     * responses is formatted with the same instance.
     */
    private void showNearbyCups(String token) {
        // The format gives the day, the full month name in the Russian locale, the year, then a
        // 24-hour time, in Moscow time. A new instance is made for each call, and only this call's
        // observer uses it.
        SimpleDateFormat cupsDateFormat = new SimpleDateFormat("dd MMMM yyyy, HH:mm", TextUtil.LOCALE_RU);
        cupsDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Moscow"));

        observers.add(accountService.nearbyCups(token)
                .subscribeWith(new DisposableObserver<ResponseWrapper<List<CupsResponse>>>() {

                    @Override
                    public void onNext(ResponseWrapper<List<CupsResponse>> responseWrapper) {
                        LOGGER.info("load cups - onNext");

                        // Each CupsResponse becomes a map of five values, one for each key in the
                        // from-array below.
                        if (responseWrapper.isSuccess()) {

                            SimpleAdapter adapter = new SimpleAdapter(MainFragment.this.getContext(),
                                    StreamSupport.stream(responseWrapper.getResponse())
                                            .map(cup -> new HashMap<>(
                                                            ImmutableMap.of(
                                                                    "listview_url", "/cups/" + cup.getUrl(),
                                                                    "listview_title", cup.getGame().getName(),
                                                                    "listview_description", new StringBuilder()
                                                                            .append(cupsDateFormat.format(cup.getStart()))
                                                                            .append(cup.getTeamPlayers() != null && cup.getTeamSize() != null ? " " + cup.getTeamPlayers().size() + "/" + cup.getTeamSize() : "")
                                                                            .toString(),
                                                                    "listview_image", gameService.posterUrl(cup.getGame()),
                                                                    "listview_fund", Optional.ofNullable(cup.getPrizePool())
                                                                            .filter(pool -> pool > 0)
                                                                            .map(pool -> String.valueOf(pool) + " ₽")
                                                                            .orElse(null)
                                                            )
                                                    )
                                            )
                                            .collect(Collectors.toList()),
                                    R.layout.listview_game,
                                    new String[]{"listview_url", "listview_image", "listview_title", "listview_description", "listview_fund"},
                                    new int[]{R.id.listview_container, R.id.listview_image, R.id.listview_item_title, R.id.listview_item_short_description, R.id.listview_item_fund}
                            );
                            // Setting VISIBLE for non-null values matters as much as GONE for null
                            // ones, because the ListView reuses row views and a row hidden for one
                            // cup must show again for the next.
                            adapter.setViewBinder((view, data, textRepresentation) -> {
                                // views without a value are hidden
                                view.setVisibility(
                                        Optional.ofNullable(data)
                                                .map(x -> View.VISIBLE)
                                                .orElse(View.GONE)
                                );
                                switch (view.getId()) {
                                    case R.id.listview_image:
                                        ((SimpleDraweeView) view).setImageURI((String) data);
                                        return true;
                                    case R.id.listview_item_title:
                                    case R.id.listview_item_short_description:
                                    case R.id.listview_item_fund:
                                        ((TextView) view).setText((String) data);
                                        return true;
                                    case R.id.listview_container:
                                        view.setOnClickListener(v -> startActivity(webPageIntent((String) data)));
                                        return true;
                                    default:
                                        return false;
                                }
                            });
                            // The height helper runs after setAdapter, so it works from the new
                            // adapter's items.
                            tournamentsList.setAdapter(adapter);

                            UIUtils.setListViewHeightBasedOnItems(tournamentsList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.warn("load cups - error: " + e, e);
                        // Failures go through the same app.handleError path as the other loads,
                        // each with its own message.
                        app.handleError(Either.left(MainFragment.this.getView()), "Невозможно загрузить расписание турниров", e);
                    }

                    @Override
                    public void onComplete() {
                        LOGGER.info("load cups - onComplete");
                    }
                }));
    }

    /**
     * Opens the page without a title and, unlike the two-argument version, without logging.
     */
    protected Intent webPageIntent(String url) {
        return routeService.webPageIntent(getActivity(), url);
    }

    protected Intent webPageIntent(String url, String title) {
        LOGGER.info("go to WebActivity with URL " + url);
        return routeService.webPageIntent(this.getActivity(), url, title);
    }

    /**
     * The account subscription and loads of this view end with it; onActivityCreated makes new
     * ones for the next view.
     */
    @Override
    public void onDestroyView() {
        // Disposing every stored observer stops the account subscription and any running loads of
        // this view; clearing the list keeps the next view's subscriptions from mixing with the
        // old ones.
        super.onDestroyView();
        StreamSupport.stream(observers).forEach(o -> o.dispose());
        observers.clear();
    }

    /**
     * Disposes what is left when the fragment itself is destroyed; onDestroyView has already
     * disposed the subscriptions of its view.
     */
    @Override
    public void onDestroy() {
        LOGGER.info("onDestroy");

        super.onDestroy();

        // The list is not cleared here; disposing an observer a second time has no effect in
        // RxJava, so observers still held from an earlier onDestroyView pass do no harm.
        StreamSupport.stream(observers).forEach(o -> o.dispose());
    }
}
