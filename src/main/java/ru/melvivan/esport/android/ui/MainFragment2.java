/*
 * Builds a home screen of three paged sections: ladders, the nearest tournaments and the top-prize
 * tournaments. onCreateView inflates and binds the layout, injects the services, builds the
 * request helper and wires the header clicks and pull-to-refresh. onActivityCreated then
 * subscribes to the account; its result picks the token (null when anonymous) that showLadders and
 * showTournaments pass to their requests. Every request's error callback swaps the content for the
 * no-internet view, and every success swaps it back. All subscriptions are kept in one list and
 * disposed when the view or fragment is destroyed.
 */
package ru.melvivan.esport.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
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

import me.relex.circleindicator.CircleIndicator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.core.ProjectData;
import ru.melvivan.esport.android.core.RouteService;
import ru.melvivan.esport.android.core.entity.CupsResponse;
import ru.melvivan.esport.android.ui.data.CupAdapter;
import ru.melvivan.esport.android.ui.data.LadderAdapterFactory;
import ru.melvivan.esport.android.ui.data.LadderModel;
import ru.melvivan.esport.android.ui.data.TournamentModel;
import ru.melvivan.esport.android.ui.util.DepthPageTransformer;
import ru.melvivan.esport.android.ui.util.ElementsUtil;
import ru.melvivan.esport.android.ui.util.SimpleObserverFactory;
import ru.melvivan.esport.android.util.Either;
import ru.melvivan.esport.android.util.PortalApiUtil;
import ru.melvivan.esport.android.util.TextUtil;

public class MainFragment2 extends Fragment {

    /**
     * Also handed to the observer factory, so request logs appear under this class.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(MainFragment2.class);

    // params
    // ------

    public static MainFragment2 newInstance() {
        // No arguments Bundle is set, so the fragment needs no saved parameters to be recreated.
        return new MainFragment2();
    }

    // ui
    // --

    @BindView(R.id.item_no_internet)
    View noInternetView;

    /**
     * Shown or hidden together with noInternetView, always as an opposite pair, by the request
     * callbacks.
     */
    @BindView(R.id.content_main)
    View contentView;
    @BindView(R.id.section_ladder_header)
    View ladderHeader;
    @BindView(R.id.section_ladder_wrapper)
    LinearLayoutCompat ladderWrapper;
    /**
     * Its adapter is set in showLadders, and ladderDots is attached to it afterwards.
     */
    @BindView(R.id.section_ladder_list)
    WrapContentViewPager ladderList;
    @BindView(R.id.section_ladder_dots)
    CircleIndicator ladderDots;
    @BindView(R.id.section_tournaments_nearest_header)
    View tournamentsNearestHeader;
    @BindView(R.id.section_tournaments_nearest_list)
    WrapContentViewPager tournamentsNearestList;
    @BindView(R.id.section_tournaments_big_header)
    View tournamentsBigHeader;
    @BindView(R.id.section_tournaments_big_list)
    WrapContentViewPager tournamentsBigList;

    // dependencies
    // -----------

    @Inject
    EsportApp app;

    /**
     * Supplies the account stream and the ladder and cup requests, each taking a token that may be
     * null.
     */
    @Inject
    AccountService accountService;

    @Inject
    ProjectData projectData;

    /**
     * Turns a site path such as "/cups" into an Intent for the host activity.
     */
    @Inject
    RouteService routeService;

    // components
    // ----------
    private List<DisposableObserver> observers = new ArrayList<>();

    // helpers
    // -------

    private SimpleObserverFactory observerFactory;


    // --------------------------------------------------------------------
    // LIFE CYCLE
    // --------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // dependencies
        EsportApp.getEsportComponent().inject(this);
        // Injection must come before this and before the helper below, because the error callback
        // reads app and the bound views.
        ButterKnife.bind(this, view);
        // init helpers
        observerFactory = new SimpleObserverFactory(LOGGER, (message, error) -> {
            // The factory gets this logger, this error callback and observers::add, which puts
            // each request's observer into observers so it is disposed with the view. The error is
            // reported against the fragment's root view while it exists, otherwise against the
            // application, so a late error after the view is gone still has a target.
            Either<Context, View> root = Optional.ofNullable(getView())
                    .map(Either::<Context, View>left)
                    .orElseGet(() -> Either.right(app));
            app.handleError(root, message, error);
            noInternetView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }, observers::add);
        // actions
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.pull_to_refresh);
        // The refresh layout is looked up without binding, so a layout without it simply gets no
        // refresh action.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(() -> {
                // The spinner is stopped right away rather than when authorization finishes.
                app.attemptAuthorize();
                swipeRefreshLayout.setRefreshing(false);
            });
        }
        // Switches to the ladder tab only when hosted by MainActivity; any other host or a
        // detached fragment makes the click do nothing.
        View.OnClickListener clickLadderHeader = v -> {
            Optional.ofNullable(getActivity())
                    .filter(a -> a instanceof MainActivity)
                    .map(a -> (MainActivity) a)
                    .ifPresent(MainActivity::doLadderTab);
        };
        // Both tournament headers share this listener and open the "/cups" page.
        View.OnClickListener clickTournamentHeader = v -> {
            Intent webIntent = webPageIntent("/cups");
            go(webIntent);
        };
        ladderHeader.setOnClickListener(clickLadderHeader);
        tournamentsNearestHeader.setOnClickListener(clickTournamentHeader);
        tournamentsBigHeader.setOnClickListener(clickTournamentHeader);
        return view;
    }

    /**
     * Hands the intent to MainActivity.go inside a supplier; when the fragment is detached or the
     * host is another activity the navigation is dropped.
     */
    private void go(Intent intent) {
        Optional.ofNullable(getActivity())
                .filter(a -> a instanceof MainActivity)
                .map(a -> (MainActivity) a)
                .ifPresent(a -> a.go(() -> intent, false));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Subscribing here runs after onCreateView, so the bound views and observerFactory already
        // exist when results arrive.
        super.onActivityCreated(savedInstanceState);
        // Results are observed on the main thread because both branches touch views; the
        // subscription is stored so onDestroyView disposes it.
        observers.add(accountService
                .getAccount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new AccountObserver(either -> either.fold(
                        a -> {
                            // First branch of the Either is the anonymous account: both loads run
                            // with a null token.
                            LOGGER.info("got anonymous account");
                            showLadders(null);
                            showTournaments(null);
                        },
                        a -> {
                            LOGGER.info("got authorized account: " + a);
                            // Second branch passes the account's token so the loads are made for
                            // the signed-in user.
                            showLadders(a.getToken());
                            showTournaments(a.getToken());
                        }), error -> {
                    // A failed account load never starts the section requests, so only the
                    // no-internet view is left.
                    noInternetView.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                    LOGGER.warn("got error on account: " + error.toString(), error);
                    app.handleError(Optional.ofNullable(getView()).map(Either::<Context, View>left).orElseGet(() -> Either.right(app)), "Ошибка при загрузке профиля пользователя", error);
                }))
        );
    }

    /**
     * Starts two independent requests; each fills its own pager whenever it finishes, in any
     * order.
     */
    private void showTournaments(String token) {
        // Arguments are a log label, the user-facing error message, the request and the success
        // handler.
        observerFactory.makeApiRequest("load cups", "Невозможно загрузить турниры", accountService.cups(token), response -> {
            DateFormat dateFormat = ElementsUtil.cupsDateFormat();
            // One model per cup in response order, each linking to "/cups/" plus the cup's url.
            List<TournamentModel> models = StreamSupport.stream(response.getCups())
                    .map(cup -> {
                        return new TournamentModel(
                                "/cups/" + cup.getUrl(),
                                PortalApiUtil.backgroundUrl(projectData, cup.getGame()),
                                PortalApiUtil.iconUrl(projectData, cup.getGame()),
                                dateFormat.format(cup.getStart()),
                                cup.getTitle(),
                                TextUtil.price(cup.getPrizePool(), cup.getPrizePoolText()),
                                ElementsUtil.tournamentType(cup),
                                ElementsUtil.tournamentPlayers(cup)
                        );
                    })
                    .collect(Collectors.toList());
            noInternetView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            // Falls back to 0 when the view is gone; getWidth is also 0 before the first layout,
            // which makes the padding 0.
            int width = Optional.ofNullable(getView())
                    .map(View::getWidth)
                    .orElse(0);
            // Tapping a card opens that card's link through go.
            tournamentsNearestList.setAdapter(new CupAdapter(R.layout.item_tournament, models, getContext(), cup -> (view -> go(webPageIntent(cup.getLink())))));

            // Side padding is 12% of the width, truncated: for width 1080, 1080 * 0.12 = 129.6, so
            // w = 129.
            int w = (int) (width * 0.12);
            System.out.println("width = " + width);
            tournamentsNearestList.setPadding(w, 10, w, 10);
            // 36 px between pages, and one page kept alive on each side of the current one.
            tournamentsNearestList.setPageMargin(36);
            tournamentsNearestList.setOffscreenPageLimit(1);
        });
        observerFactory.makeApiRequest("load big cups", "Невозможно загрузить призовые турниры", accountService.cupsBigPrizes(token), response -> {
            DateFormat dateFormat = ElementsUtil.cupsDateFormat();
            // Sorts by prize pool, largest first; a null cup or null pool counts as 0. For pools
            // 500, 1000, null, 200 the order is 1000, 500, 200, null, and limit(3) keeps 1000,
            // 500, 200.
            List<TournamentModel> models = StreamSupport.stream(response.getCups())
                    // сортируем по убыванию призового фонда
                    .sorted((x, y) -> Integer.compare(Optional.ofNullable(y).map(CupsResponse::getPrizePool).orElse(0),
                            Optional.ofNullable(x).map(CupsResponse::getPrizePool).orElse(0))
                    )
                    // берем первые n
                    .limit(3)
                    .map(cup -> {
                        return new TournamentModel(
                                "/cups/" + cup.getUrl(),
                                PortalApiUtil.backgroundUrl(projectData, cup.getGame()),
                                PortalApiUtil.iconUrl(projectData, cup.getGame()),
                                dateFormat.format(cup.getStart()),
                                cup.getTitle(),
                                TextUtil.price(cup.getPrizePool(), cup.getPrizePoolText()),
                                ElementsUtil.tournamentType(cup),
                                ElementsUtil.tournamentPlayers(cup)
                        );
                    })
                    .collect(Collectors.toList());
            noInternetView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            int width = Optional.ofNullable(getView())
                    .map(View::getWidth)
                    .orElse(0);
            tournamentsBigList.setAdapter(new CupAdapter(R.layout.item_tournament_prize_card, models, getContext(), cup -> (view -> go(webPageIntent(cup.getLink())))));
            // Wider padding than the nearest list: for width 1080, 1080 * 0.18 = 194.4, so w =
            // 194.
            int w = (int) (width * 0.18);
            tournamentsBigList.setPadding(w, 10, w, 10);
            tournamentsBigList.setPageMargin(36);
            tournamentsBigList.setOffscreenPageLimit(1);
        });
    }

    private void showLadders(String token) {
        // One model per ladder: game images, title, "Premium" or null, a fixed participants text,
        // the prize and a "/ladder/" link.
        observerFactory.makeApiRequest("load ladders", "Невозможно загрузить ладдеры", accountService.ladder(token), ladders -> {
            List<LadderModel> models = StreamSupport.stream(ladders)
                    .map(ladder -> new LadderModel(
                            PortalApiUtil.backgroundUrl(projectData, ladder.getGame()),
                            PortalApiUtil.iconUrl(projectData, ladder.getGame()),
                            ladder.getTitle(),
                            ladder.isPremium() ? "Premium" : null,
                            "Количество участников: ?", // TODO field
                            TextUtil.price(ladder.getPrizePool(), null),
                            "/ladder/" + ladder.getUrl())
                    )
                    .collect(Collectors.toList());
            // After this, an empty result hides both the ladder section and the ladder item of
            // MainActivity's bottom navigation, and a non-empty one shows them, so the tab and
            // section stay in step.
            noInternetView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            // show ladders
            ladderWrapper.setVisibility(!models.isEmpty() ? View.VISIBLE : View.GONE);
            // hide ladder tab
            Optional.ofNullable(getActivity())
                    .filter(a -> a instanceof MainActivity)
                    .map(a -> (MainActivity) a)
                    .map(a -> a.bottomNavigation)
                    .map(BottomNavigationView::getMenu)
                    .map(m -> m.findItem(R.id.nav_action_ladder))
                    .ifPresent(it -> it.setVisible(!models.isEmpty()));
            // Each ladder card click opens that ladder's link through go.
            LadderAdapterFactory ladderAdapterFactory = new LadderAdapterFactory(models, getContext(), ladder -> (view -> go(webPageIntent(ladder.getLink()))));
            ladderList.setAdapter(ladderAdapterFactory.buildViewPagerAdapter());
            ladderList.setPageTransformer(true, new DepthPageTransformer(10f, 3));
            // Three pages kept alive on each side of the current one.
            ladderList.setOffscreenPageLimit(3);
            // Attached after the adapter is set, so the indicator can read the page count.
            ladderDots.setViewPager(ladderList);
        });
    }

    // helpers
    // -------

    /**
     * The account subscription and loads of this view end with it; onActivityCreated makes new
     * ones for the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after disposal leaves the list empty for the subscriptions made for the next
        // view.
        StreamSupport.stream(observers).forEach(DisposableObserver::dispose);
        observers.clear();
    }

    @Override
    public void onDestroy() {
        LOGGER.info("onDestroy");
        super.onDestroy();
        // Disposes whatever was added since the last onDestroyView; disposing an already disposed
        // observer has no effect.
        StreamSupport.stream(observers).forEach(DisposableObserver::dispose);
    }

    /**
     * Delegates to routeService with the current activity, which is null once the fragment is
     * detached.
     */
    protected Intent webPageIntent(String path) {
        return routeService.webPageIntent(getActivity(), path);
    }

    protected Intent webPageIntent(String path, String title) {
        // Unlike the one-argument form, this passes a title along and logs the path.
        LOGGER.info("go to WebActivity with URL " + path);
        return routeService.webPageIntent(getActivity(), path, title);
    }

}
