/*
 * Shows the current account's ladders as a pull-to-refresh list, and replaces the list with a
 * no-internet placeholder when a load fails. Once the activity exists, the fragment subscribes to
 * the account stream. An anonymous account asks for ladders with no token and an authorized one
 * passes its token. Each reply is mapped into row models behind a new adapter. Tapping a row turns
 * its relative link into a web-page intent through the route service and hands it to the hosting
 * MainActivity. All subscriptions share one list, so onCreateView must run before
 * onActivityCreated starts any of them.
 */
package ru.melvivan.esport.android.ui.ladder;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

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
import ru.melvivan.esport.android.core.ProjectData;
import ru.melvivan.esport.android.core.RouteService;
import ru.melvivan.esport.android.ui.AccountObserver;
import ru.melvivan.esport.android.ui.MainActivity;
import ru.melvivan.esport.android.ui.MainFragment2;
import ru.melvivan.esport.android.ui.data.LadderAdapterFactory;
import ru.melvivan.esport.android.ui.data.LadderModel;
import ru.melvivan.esport.android.ui.util.SimpleObserverFactory;
import ru.melvivan.esport.android.util.Either;
import ru.melvivan.esport.android.util.PortalApiUtil;
import ru.melvivan.esport.android.util.TextUtil;

public class LadderFragment extends Fragment {
    private static final Logger LOGGER = LoggerFactory.getLogger(MainFragment2.class);

    /**
     * These four fields stay null until onCreateView runs the component injection, so nothing may
     * use them before that call.
     */
    @Inject
    EsportApp app;
    @Inject
    AccountService accountService;
    @Inject
    ProjectData projectData;
    @Inject
    RouteService routeService;

    /**
     * Bound to the inflated layout in onCreateView; the success path shows the list and hides the
     * placeholder, and both error paths do the reverse.
     */
    @BindView(R.id.item_no_internet)
    View noInternetView;
    @BindView(R.id.section_ladder_list)
    RecyclerView ladderList;

    /**
     * Rebuilt for each view; it is handed observers::add, which is how request observers reach the
     * disposal list.
     */
    private SimpleObserverFactory observerFactory;
    /**
     * Holds the account subscription and every ladder request observer, and is emptied in
     * onDestroyView after disposing each one.
     */
    private List<DisposableObserver> observers = new ArrayList<>();

    public static LadderFragment newInstance() {
        return new LadderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_ladder, container, false);

        // Injection has to come before the handler lambdas and onActivityCreated, which read app
        // and accountService.
        EsportApp.getEsportComponent().inject(this);
        ButterKnife.bind(this, view);

        // Every request observer is added to observers so onDestroyView can dispose it. On error
        // the failure is reported and the list is replaced by the no-internet placeholder.
        observerFactory = new SimpleObserverFactory(
                LOGGER,
                (msg, e) -> {
                    // If the view is already gone, getView() is null and the error is reported
                    // against the application instead; Either.left carries the view and
                    // Either.right the app.
                    app.handleError(
                            Optional.ofNullable(getView()).<Either>map(Either::left).orElseGet(() -> Either.right(app)),
                            msg,
                            e
                    );
                    noInternetView.setVisibility(View.VISIBLE);
                    ladderList.setVisibility(View.GONE);
                },
                observers::add
        );

        // The refresh layout may be absent from the layout, hence the null check. A pull only asks
        // the app to authorize again and hides the spinner at once.
        final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.pull_to_refresh);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(
                    () -> {
                        app.attemptAuthorize();
                        swipeRefreshLayout.setRefreshing(false);
                    }
            );
        }

        return view;
    }

    /**
     * Navigation needs a MainActivity host; when the fragment is detached or hosted by another
     * activity, the intent is dropped without notice.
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

        // The subscription starts here, after injection and view binding are done. Results are
        // moved to the main thread because both branches touch views.
        observers.add(accountService.getAccount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new AccountObserver(
                        it -> it.fold(
                                ignored -> {
                                    LOGGER.info("got anonymous account");
                                    showLadders(null);
                                },
                                account -> {
                                    LOGGER.info("got authorized account: " + account);
                                    showLadders(account.getToken());
                                }
                        ),
                        err -> {
                            LOGGER.warn("got error on account: " + err.toString(), err);
                            noInternetView.setVisibility(View.VISIBLE);
                            ladderList.setVisibility(View.GONE);
                            app.handleError(Either.left(getView()), "Ошибка при загрузке профиля пользователя", err);
                        }
                )));
    }

    /**
     * Requests ladders for the token, which is null for an anonymous account. On success it
     * rebuilds the whole list: one LadderModel per ladder, the placeholder hidden, and a new
     * layout manager and adapter replacing the old ones. Failures go to the handler built in
     * onCreateView.
     */
    private void showLadders(@Nullable String token) {
        observerFactory.makeApiRequest(
                "load ladders",
                "Невозможно загрузить ладдеры",
                accountService.ladder(token),
                ladders -> {
                    // Only premium ladders get a label, and the member count is fixed text. For
                    // example, a ladder whose url is abc gets the link /ladder/abc, which a row
                    // tap later passes to webPageIntent.
                    final List<LadderModel> models = StreamSupport.stream(ladders)
                            .map(ladder -> new LadderModel(
                                    PortalApiUtil.backgroundUrl(projectData, ladder.getGame()),
                                    PortalApiUtil.iconUrl(projectData, ladder.getGame()),
                                    ladder.getTitle(),
                                    ladder.isPremium() ? "Premium" : null,
                                    "Количество участников: ?",
                                    TextUtil.price(ladder.getPrizePool(), null),
                                    "/ladder/" + ladder.getUrl()
                            ))
                            .collect(Collectors.toList());

                    noInternetView.setVisibility(View.GONE);
                    ladderList.setVisibility(View.VISIBLE);

                    final LadderAdapterFactory adapterFactory = new LadderAdapterFactory(
                            models,
                            getContext(),
                            model -> view -> {
                                final Intent intent = webPageIntent(model.getLink());
                                go(intent);
                            }
                    );
                    // A vertical, non-reversed layout manager is set again on every successful
                    // load, together with the new adapter.
                    ladderList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    ladderList.setAdapter(adapterFactory.buildRecyclerViewAdapter());
                }
        );
    }

    /**
     * Receives relative links such as /ladder/abc and leaves it to the route service to build the
     * intent for the host activity.
     */
    protected Intent webPageIntent(String url) {
        return routeService.webPageIntent(getActivity(), url);
    }

    /**
     * Like the one-argument form, but it also passes a title and logs the url.
     */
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
        // After onDestroyView has emptied the list, this second disposal pass finds nothing to
        // dispose.
        LOGGER.info("onDestroy");
        super.onDestroy();
        StreamSupport.stream(observers).forEach(DisposableObserver::dispose);
    }
}
