/*
 * Shows two swipeable carousels of tournament cards, one for all cups and one for stream cups,
 * each headed by a section card that links to its web section. Both carousels start with just that
 * card. The account stream then refills the all-cups carousel, loading cups only for an authorized
 * token. In the shown calls the stream carousel is only ever given a null token. Card taps build a
 * web-page intent from the card link and hand it to the hosting MainActivity. Loaded cups also
 * decide whether the bottom-navigation cups item is visible.
 */
package ru.melvivan.esport.android.ui.tournaments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.text.DateFormat;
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
import ru.melvivan.esport.android.acccount.AnonymousAccount;
import ru.melvivan.esport.android.acccount.AuthorizedAccount;
import ru.melvivan.esport.android.core.ProjectData;
import ru.melvivan.esport.android.core.RouteService;
import ru.melvivan.esport.android.core.entity.CupsWrapperResponse;
import ru.melvivan.esport.android.ui.AccountObserver;
import ru.melvivan.esport.android.ui.MainActivity;
import ru.melvivan.esport.android.ui.MainFragment2;
import ru.melvivan.esport.android.ui.WrapContentViewPager;
import ru.melvivan.esport.android.ui.data.CupAdapter;
import ru.melvivan.esport.android.ui.data.TournamentModel;
import ru.melvivan.esport.android.ui.util.DepthPageTransformer;
import ru.melvivan.esport.android.ui.util.ElementsUtil;
import ru.melvivan.esport.android.ui.util.SimpleObserverFactory;
import ru.melvivan.esport.android.util.Either;
import ru.melvivan.esport.android.util.PortalApiUtil;
import ru.melvivan.esport.android.util.TextUtil;

public class CupsFragment extends Fragment {
    private static final Logger LOGGER = LoggerFactory.getLogger(MainFragment2.class);
    private static final boolean ENABLE_CAROUSEL = false;

    @Inject
    EsportApp app;
    @Inject
    AccountService accountService;
    @Inject
    ProjectData projectData;
    @Inject
    RouteService routeService;

    /**
     * Both carousels are bound by ButterKnife, and show() gives each a new adapter on every load.
     */
    @BindView(R.id.section_tournaments_all_list)
    WrapContentViewPager tournamentsAllList;
    @BindView(R.id.section_tournaments_stream_list)
    WrapContentViewPager tournamentsStreamList;

    /**
     * Its error handler does nothing, so a failed cups request leaves the carousel with whatever
     * adapter it already had.
     */
    private SimpleObserverFactory observerFactory;
    /**
     * Holds the account subscription and the request observers; it is emptied in onDestroyView
     * after each one is disposed.
     */
    private List<DisposableObserver> observers = new ArrayList<>();

    public static CupsFragment newInstance() {
        return new CupsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_cups, container, false);

        // Injection must come first because the refresh listener and onActivityCreated read app
        // and accountService.
        EsportApp.getEsportComponent().inject(this);
        ButterKnife.bind(this, view);

        observerFactory = new SimpleObserverFactory(
                LOGGER,
                (msg, e) -> {},
                observers::add
        );

        // The refresh layout is optional and is disabled here, so the pull gesture is off. The
        // listener set below runs only if something enables the layout again.
        Optional.ofNullable(view.<SwipeRefreshLayout>findViewById(R.id.pull_to_refresh))
                .ifPresent(swipeRefreshLayout -> {
                    swipeRefreshLayout.setEnabled(false);
                    swipeRefreshLayout.setOnRefreshListener(
                            () -> {
                                app.attemptAuthorize();
                                swipeRefreshLayout.setRefreshing(false);
                            }
                    );
                });

        return view;
    }

    /**
     * The intent is dropped without notice when the fragment has no MainActivity host.
     */
    private void go(Intent intent) {
        Optional.ofNullable(getActivity())
                .filter(activity -> activity instanceof MainActivity)
                .map(activity -> (MainActivity) activity)
                .ifPresent(activity -> activity.go(() -> intent, false));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both lists start with a null token, so only the section cards are shown; the account
        // then reloads the all-cups list.
        showTournamentsAll(null);
        showTournamentsStream(null);
        // Results are moved to the main thread because handleAccount replaces a carousel adapter.
        observers.add(accountService.getAccount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new AccountObserver(this::handleAccount, CupsFragment::handleAccountError)));
    }

    /**
     * The casts tell fold which branch each lambda serves. An anonymous account resets the
     * all-cups carousel to its single section card, and an authorized one loads cups with its
     * token.
     */
    private void handleAccount(Either account) throws Exception {
        account.fold(
                (Either.Procedure<AnonymousAccount>) ignored -> {
                    LOGGER.info("got anonymous account");
                    showTournamentsAll(null);
                },
                (Either.Procedure<AuthorizedAccount>) authorized -> {
                    LOGGER.info("got authorized account: " + authorized);
                    showTournamentsAll(authorized.getToken());
                }
        );
    }

    /**
     * Only logs, leaving the carousels as they are.
     */
    private static void handleAccountError(Throwable err) throws Exception {
        LOGGER.warn("got error on account: " + err.toString(), err);
    }

    /**
     * The model list is local, so each call starts from scratch. With a token, nothing is shown
     * until the request returns, and the carousel keeps its previous adapter until then. For
     * example, a reply with two cups yields four pages: section card, cup, cup, section card.
     */
    private void showTournamentsAll(@Nullable String token) {
        final List<TournamentModel> models = new ArrayList<>();
        models.add(screen("Киберспортивные турниры", "/cups/", R.drawable.art_tournaments_all));
        if (token != null) {
            observerFactory.makeApiRequest(
                    "load ladders",
                    "Невозможно загрузить Киберспортивные турниры",
                    accountService.cups(token),
                    response -> {
                        // loaded cups go between two section cards
                        models.addAll(toModel(response, "/cups/"));
                        models.add(screen("Киберспортивные турниры", "/cups/", R.drawable.art_tournaments_all));
                        show(tournamentsAllList, models);
                    }
            );
        } else {
            show(tournamentsAllList, models);
        }
    }

    /**
     * Mirrors showTournamentsAll for stream cups, with /stream-cups/ as the link prefix and its
     * own drawable for the section cards.
     */
    private void showTournamentsStream(@Nullable String token) {
        final List<TournamentModel> models = new ArrayList<>();
        models.add(screen("Стрим-Турниры", "/stream-cups/", R.drawable.art_tournaments_streams));
        if (token != null) {
            observerFactory.makeApiRequest(
                    "load ladders",
                    "Невозможно загрузить Стрим-турниры",
                    accountService.cupsStreams(token),
                    response -> {
                        // loaded cups go between two section cards
                        models.addAll(toModel(response, "/stream-cups/"));
                        models.add(screen("Стрим-Турниры", "/stream-cups/", R.drawable.art_tournaments_streams));
                        show(tournamentsStreamList, models);
                    }
            );
        } else {
            show(tournamentsStreamList, models);
        }
    }

    /**
     * Builds a section card with the nine-argument constructor: the drawable id wrapped as
     * Either.left, a null third argument, empty text fields and the title last.
     */
    private static TournamentModel screen(String title, String link, int img) {
        return new TournamentModel(link, Either.left(img),
                null,
                "", "", "", "",
                "",
                title);
    }

    /**
     * Each call replaces the pager's adapter. The off-screen limit of 3 keeps up to three pages on
     * either side of the current one alive. The true flag reverses the drawing order for the
     * transformer.
     */
    private void show(WrapContentViewPager viewPager, List<TournamentModel> models) {
        final CupAdapter adapter = new CupAdapter(
                R.layout.item_tournament_section_card,
                models,
                getContext(),
                model -> view -> {
                    final Intent intent = webPageIntent(model.getLink());
                    go(intent);
                }
        );
        adapter.setBackgroundVisibility(true);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new DepthPageTransformer(10, 3));
        viewPager.setOffscreenPageLimit(3);
    }

    private List<TournamentModel> toModel(CupsWrapperResponse response, String prefixLink) {
        // One date format is fetched per response and reused for every cup.
        final DateFormat format = ElementsUtil.cupsDateFormat();
        // A card's link is the prefix plus the cup url; for example, /cups/ and abc give
        // /cups/abc.
        final List<TournamentModel> models = StreamSupport.stream(response.getCups())
                .map(cup -> new TournamentModel(
                        prefixLink + cup.getUrl(),
                        PortalApiUtil.backgroundUrl(projectData, cup.getGame()),
                        PortalApiUtil.iconUrl(projectData, cup.getGame()),
                        format.format(cup.getStart()),
                        cup.getTitle(),
                        TextUtil.price(cup.getPrizePool(), cup.getPrizePoolText()),
                        ElementsUtil.tournamentType(cup),
                        ElementsUtil.tournamentPlayers(cup)
                ))
                .collect(Collectors.toList());

        // The cups item in the bottom navigation is shown only when this response had at least one
        // cup. If any step is missing (no activity, another host or no such menu item), the update
        // is skipped. Whichever response is handled last decides visibility.
        Optional.ofNullable(getActivity())
                .filter(activity -> activity instanceof MainActivity)
                .map(activity -> (MainActivity) activity)
                .map(mainActivity -> mainActivity.bottomNavigation)
                .map(BottomNavigationView::getMenu)
                .map(mm -> mm.findItem(R.id.nav_action_cups))
                .ifPresent(tt -> tt.setVisible(!models.isEmpty()));

        return models;
    }

    /**
     * The link passed in is the card's relative path, as built in toModel or screen.
     */
    protected Intent webPageIntent(String url) {
        return routeService.webPageIntent(getActivity(), url);
    }

    protected Intent webPageIntent(String url, String title) {
        LOGGER.info("go to WebActivity with URL " + url);
        return routeService.webPageIntent(getActivity(), url, title);
    }

    /**
     * The account subscription and loads of this view end with it; onActivityCreated makes new
     * ones for the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        StreamSupport.stream(observers).forEach(DisposableObserver::dispose);
        observers.clear();
    }

    @Override
    public void onDestroy() {
        // After onDestroyView has emptied the list, this disposal pass finds nothing to dispose.
        LOGGER.info("onDestroy");
        super.onDestroy();
        StreamSupport.stream(observers).forEach(DisposableObserver::dispose);
    }
}
