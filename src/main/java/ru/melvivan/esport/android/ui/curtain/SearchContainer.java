/*
 * Drives the search overlay: text typed in a SearchView is pushed into a BehaviorSubject and
 * debounced for 500 ms. Each settled query is sent to the account service, and switchMap drops the
 * previous request when newer text settles. A result that still matches the current text and
 * reports success fills three horizontal lists (channels, users, videos) inside an overlay
 * inflated into the activity's overlay container; empty text closes the overlay instead. init
 * supplies the logger and services used by onCreate, which inflates the overlay and subscribes.
 * setSearchView connects the widget, and onDestroy ends the subscription.
 */
package ru.melvivan.esport.android.ui.curtain;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.common.internal.ImmutableMap;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import java8.util.Optional;
import java8.util.stream.Collectors;
import java8.util.stream.IntStreams;
import java8.util.stream.RefStreams;
import java8.util.stream.StreamSupport;

import org.slf4j.Logger;

import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.core.ProjectData;
import ru.melvivan.esport.android.core.entity.ChannelSearch;
import ru.melvivan.esport.android.core.entity.ResponseWrapper;
import ru.melvivan.esport.android.core.entity.SearchResult;
import ru.melvivan.esport.android.core.entity.SearchUser;
import ru.melvivan.esport.android.core.entity.StreamContentResponse;
import ru.melvivan.esport.android.ui.CommonActivity;
import ru.melvivan.esport.android.ui.SimpleRecyclerViewAdapter;
import ru.melvivan.esport.android.ui.util.Util;
import ru.melvivan.esport.android.util.TextUtil;
import ru.melvivan.esport.android.util.util.StringUtils;

public class SearchContainer {
    private Logger                               logger;
    private AccountService                       accountService;
    private DisposableObserver                   queryDisposable;
    private Disposable                           sourceDisposable;
    private ProjectData                          projectData;
    private View                                 searchView    = null;
    private CommonActivity                       activity;
    /**
     * Holds the latest query text. A new subscriber first receives the last value, so text entered
     * before onCreate is still searched. onNext compares each result with getValue() to drop
     * answers for older text.
     */
    private final BehaviorSubject<String>        searchText = BehaviorSubject.create();

    public void init(Logger logger, AccountService accountService, ProjectData projectData) {
        this.logger = logger;
        this.accountService = accountService;
        this.projectData = projectData;
    }

    public boolean isInited() {
        return this.projectData != null;
    }

    /**
     * Needs init first, since the pipeline built here calls accountService and logger.
     */
    public synchronized void onCreate(CommonActivity activity) {
        this.activity = activity;

        createSearch();

        // debounce waits until the text has been unchanged for 500 ms, so typing "a", "ab" and
        // "abc" within that time searches only "abc". switchMap then disposes an unfinished search
        // when the next settled text arrives. Blank text never reaches the service and yields a
        // pair with an empty Optional. A failed search is logged and replaced by an empty
        // observable, so it emits nothing and the outer stream keeps running.
        this.sourceDisposable = searchText
            .debounce(500, TimeUnit.MILLISECONDS)
            .switchMap((s) ->
                Optional.of(s)
                    .filter(StringUtils::hasText)
                    .map((s2) -> accountService.search(s2).map((r) -> Pair.create(s, Optional.of(r)))
                        .doOnError((e) -> logger.warn("search failed: " + e, e))
                        .onErrorResumeNext(Observable.empty()))
                    .orElse(Observable.fromCallable(() -> Pair.<String, Optional<ResponseWrapper<SearchResult>>>create(s, Optional.empty())))
            )
            .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Pair<String, Optional<ResponseWrapper<SearchResult>>>>() {
                // Runs on the main thread. A present response is shown only if its text equals the
                // subject's current value and the response reports success; otherwise it is
                // ignored and the overlay stays as it was. An empty Optional means blank text,
                // which closes the overlay.
                @Override
                public void onNext(Pair<String, Optional<ResponseWrapper<SearchResult>>> rs) {
                    logger.info("NXT: "+rs.first+" "+ rs.second);
                    if (rs.second.isPresent()) {
                        ResponseWrapper<SearchResult> s = rs.second.get();
                        // Example: a result for "ab" that arrives after the text became "abc"
                        // fails the equals check and is discarded.
                        if (rs.first.equals(searchText.getValue()) && s.isSuccess())
                            fillSearch(s.getResponse());
                    } else {
                        if (queryDisposable != null && queryDisposable.isDisposed())
                            queryDisposable.dispose();
                        closeSearch();
                    }
                }

                // A failed query is logged and yields nothing above, so its error never reaches
                // here and later queries are still searched.
                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            });
    }


    /**
     * Both text callbacks and the close listener return doSearch's false, so the SearchView still
     * performs its default handling. Closing sends empty text, which closes the overlay after the
     * debounce. The activity field is read when a callback fires, not when this method is called.
     */
    public void setSearchView(SearchView searchView) {
        searchView.setOnCloseListener(() -> doSearch(null, activity));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return doSearch(query, activity);
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return doSearch(query, activity);
            }
        });
    }

    /**
     * Maps null to "" because RxJava 2 subjects reject null items; the empty string then takes the
     * close path in the pipeline built by onCreate.
     */
    private boolean doSearch(String query, CommonActivity activity) {
        logger.info("search: "+query);
        searchText.onNext(query == null ? "" : query);
        return false;
    }

    /**
     * showSearch can leave the overlay hidden, for example when no overlay view was inflated, so
     * visibility is checked again before any child view is touched.
     */
    private void fillSearch(SearchResult r) {
        if (!isSearchActive())
            showSearch();

        if (isSearchActive()) {
            RecyclerView rcChannels = searchView.findViewById(R.id.search_channels_list);
            RecyclerView rcUsers = searchView.findViewById(R.id.search_users_list);
            RecyclerView rcVideos = searchView.findViewById(R.id.search_videos_list);

            // Each section's header and list share one visibility: GONE when its list is empty,
            // VISIBLE otherwise.
            Optional.of(r.getChannels().isEmpty() ? View.GONE : View.VISIBLE).ifPresent((visibility) -> {
                searchView.findViewById(R.id.search_channels_header).setVisibility(visibility);
                rcChannels.setVisibility(visibility);
            });

            Optional.of(r.getUsers().isEmpty() ? View.GONE : View.VISIBLE).ifPresent((visibility) -> {
                searchView.findViewById(R.id.search_users_header).setVisibility(visibility);
                rcUsers.setVisibility(visibility);
            });

            Optional.of(r.getVideos().isEmpty() ? View.GONE : View.VISIBLE).ifPresent((visibility) -> {
                searchView.findViewById(R.id.search_videos_header).setVisibility(visibility);
                rcVideos.setVisibility(visibility);
            });

            // Not-found shows only when all three lists are hidden. For example, 0 channels, 2
            // users and 0 videos shows just the users section and keeps not-found hidden.
            boolean notFound = false;
            if (rcChannels.getVisibility() != View.VISIBLE && rcUsers.getVisibility() != View.VISIBLE && rcVideos.getVisibility() != View.VISIBLE)
                notFound = true;
            searchView.findViewById(R.id.search_not_found).setVisibility(notFound ? View.VISIBLE : View.GONE);

            // New adapters are built for every result and replace the previous ones; a hidden list
            // still gets an adapter over its empty list.
            initChannels(r.getChannels(), rcChannels);
            initUsers(r.getUsers(), rcUsers);
            initVideos(r.getVideos(), rcVideos);
        }
    }

    /**
     * Turns each channel into a map keyed by the strings in from. from and to are listed in
     * matching order, so the nth key belongs to the nth view id, and both arrays must change
     * together.
     */
    private SimpleRecyclerViewAdapter initChannels(List<ChannelSearch> channels, RecyclerView mRecycler) {
        // The container value is a site path such as "/stream/<username>", which the click handler
        // turns into a web page intent. A blank title is replaced by a fixed Russian placeholder,
        // and the view count is formatted in Russian. Concatenating the avatar URL with "" makes
        // it a String, turning null into "null"; the binder hides that view anyway.
        List<Map<String, String>> fromMapStream = StreamSupport.stream(channels)
            .map((cs) -> ImmutableMap.<String,String>of(
                "listview_stream_container", "/stream/"+cs.getUserId().getUsername(),
                "listview_stream_image", cs.getPreview(),
                "listview_stream_user_image", ""+ accountService.avatarUrl(cs.getAvatar()),
                "listview_stream_title", StringUtils.hasText(cs.getTitle()) ? cs.getTitle() : "Без названия",
                "listview_stream_description", TextUtil.format(TextUtil.Type.VIEWS, cs.getQty(), TextUtil.LOCALE_RU)
            ))
            .collect(Collectors.toList());
        String[] from = new String[] {
            "listview_stream_container", "listview_stream_image", "listview_stream_user_image",
            "listview_stream_title", "listview_stream_description",
        };
        int[] to = new int[] {
            R.id.listview_stream_container, R.id.listview_stream_image, R.id.listview_stream_user_image,
            R.id.listview_stream_title, R.id.listview_stream_description,
        };

        SimpleRecyclerViewAdapter adapter = new SimpleRecyclerViewAdapter(activity, fromMapStream, R.layout.listview_stream, from, to);

        // Returns true for each of the five mapped ids and false for any other view. The user
        // image view is hidden rather than filled.
        adapter.setViewBinder((View view, Object data, String textRepresentation) -> {
            int id = view.getId();
            switch(id) {
                case R.id.listview_stream_container:
                    view.setOnClickListener((v) -> activity.startActivity(activity.webPageIntent((String)data)));
                    return true;

                case R.id.listview_stream_image:
                    ((SimpleDraweeView)view).setImageURI((String)data);
                    return true;

                case R.id.listview_stream_user_image:
                    view.setVisibility(View.GONE);
                    return true;

                case R.id.listview_stream_title:
                    ((TextView)view).setText((String)data);
                    return true;

                case R.id.listview_stream_description:
                    ((TextView)view).setText((String)data);
                    return true;

                default:
                    return false;
            }
        });

        adapter.setWidthPercentage((float)0.90);
        mRecycler.setAdapter(adapter);
        // Each section scrolls horizontally.
        mRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        return adapter;
    }

    /**
     * Uses the same mapping scheme as initChannels on the user layout. Here the path is
     * "/user/<username>", the avatar URL is not concatenated with "", and the description is
     * always empty.
     */
    private SimpleRecyclerViewAdapter initUsers(List<SearchUser> users, RecyclerView mRecycler) {
        List<Map<String, String>> fromMapStream = StreamSupport.stream(users)
            .map((cs) -> ImmutableMap.<String,String>of(
                "listview_container", "/user/"+cs.getUsername(),
                "listview_image", accountService.avatarUrl(cs.getAvatar()),
                "listview_item_title", cs.getUsername(),
                "listview_item_short_description", ""
            ))
            .collect(Collectors.toList());
        String[] from = new String[] {
            "listview_container", "listview_image", "listview_item_title", "listview_item_short_description"
        };
        int[] to = new int[] {
            R.id.listview_container, R.id.listview_image, R.id.listview_item_title, R.id.listview_item_short_description,
        };

        SimpleRecyclerViewAdapter adapter = new SimpleRecyclerViewAdapter(activity, fromMapStream, R.layout.listview_user, from, to);

        // Unlike the channel binder, every mapped view here is filled, including the image.
        adapter.setViewBinder((View view, Object data, String textRepresentation) -> {
            int id = view.getId();
            switch(id) {
                case R.id.listview_container:
                    view.setOnClickListener((v) -> activity.startActivity(activity.webPageIntent((String)data)));
                    return true;
                case R.id.listview_image:
                    ((SimpleDraweeView)view).setImageURI((String)data);
                    return true;
                case R.id.listview_item_title:
                    ((TextView)view).setText((String)data);
                    return true;
                case R.id.listview_item_short_description:
                    ((TextView)view).setText((String)data);
                    return true;
                default:
                    return false;
            }
        });

        adapter.setWidthPercentage((float)0.3);
        mRecycler.setAdapter(adapter);
        mRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        return adapter;
    }

    /**
     * Uses the same mapping and binder as initChannels. The differences: the path is
     * "/videos/<id>", the preview goes through projectData.serviceUrl, the avatar comes from the
     * video's channel, and getQty() is narrowed with intValue() before formatting.
     */
    private SimpleRecyclerViewAdapter initVideos(List<StreamContentResponse> videos, RecyclerView mRecycler) {
        List<Map<String, String>> fromMapStream = StreamSupport.stream(videos)
            .map((cs) -> ImmutableMap.<String,String>of(
                "listview_stream_container", "/videos/"+cs.getId(),
                "listview_stream_image", projectData.serviceUrl(cs.getPreview()),
                "listview_stream_user_image", ""+ accountService.avatarUrl(cs.getChannel().getAvatar()),
                "listview_stream_title", StringUtils.hasText(cs.getTitle()) ? cs.getTitle() : "Без названия",
                "listview_stream_description", TextUtil.format(TextUtil.Type.VIEWS, cs.getQty().intValue(), TextUtil.LOCALE_RU)
            ))
            .collect(Collectors.toList());
        String[] from = new String[] {
            "listview_stream_container", "listview_stream_image", "listview_stream_user_image",
            "listview_stream_title", "listview_stream_description",
        };
        int[] to = new int[] {
            R.id.listview_stream_container, R.id.listview_stream_image, R.id.listview_stream_user_image,
            R.id.listview_stream_title, R.id.listview_stream_description,
        };

        SimpleRecyclerViewAdapter adapter = new SimpleRecyclerViewAdapter(activity, fromMapStream, R.layout.listview_stream, from, to);

        adapter.setViewBinder((View view, Object data, String textRepresentation) -> {
            int id = view.getId();
            switch(id) {
                case R.id.listview_stream_container:
                    view.setOnClickListener((v) -> activity.startActivity(activity.webPageIntent((String)data)));
                    return true;

                case R.id.listview_stream_image:
                    ((SimpleDraweeView)view).setImageURI((String)data);
                    return true;

                // The avatar URL computed above is never shown, as in the channel list.
                case R.id.listview_stream_user_image:
                    view.setVisibility(View.GONE);
                    return true;

                case R.id.listview_stream_title:
                    ((TextView)view).setText((String)data);
                    return true;

                case R.id.listview_stream_description:
                    ((TextView)view).setText((String)data);
                    return true;

                default:
                    return false;
            }
        });

        adapter.setWidthPercentage((float)0.90);
        mRecycler.setAdapter(adapter);
        mRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        return adapter;
    }


    /**
     * Detaches an overlay left from an earlier call, then inflates a new one and adds it to the
     * first view under the decor view matched by Util.is(ViewGroup.class, "overlay_target").
     * Without a match, searchView keeps its previous value, which is null on the first call.
     */
    protected void createSearch() {
        View rootView = activity.getWindow().getDecorView();

        Optional.ofNullable(searchView)
                .map(View::getParent)
                .filter((o) -> o instanceof ViewGroup)
                .ifPresent((w) -> {
                    ((ViewGroup)w).removeView(searchView);
                    searchView.setVisibility(View.GONE);
                });
        Optional.ofNullable(rootView)
                .filter((o) -> o instanceof ViewGroup)
                .map(Util.subViews(Util.is(ViewGroup.class, "overlay_target")))
                .orElse(RefStreams.empty())
                .findFirst()
                .ifPresent((o) -> {
                    LayoutInflater inflator = LayoutInflater.from(activity);
                    ViewGroup viewGroup = (ViewGroup)rootView;
                    searchView = inflator.inflate(R.layout.content_search, viewGroup, false);
                    // The empty click listener makes the overlay clickable, so taps on it are
                    // consumed rather than reaching views underneath; tapping does not close it.
                    searchView.setOnClickListener((v) -> {});
                    searchView.setVisibility(View.GONE);
                    o.addView(searchView);
                });
    }

    /**
     * False when no overlay has been inflated.
     */
    public boolean isSearchActive() {
        return Optional.ofNullable(searchView)
                .map((o) -> o.getVisibility() == View.VISIBLE)
                .orElse(false);
    }

    public void showSearch() {
        doChangeSearchVisibility(true);
    }

    public void closeSearch() {
        doChangeSearchVisibility(false);
    }

    /**
     * Returns early when the state already matches, for example on closeSearch for a hidden
     * overlay. Otherwise every child of the overlay's parent tagged "search" becomes VISIBLE or
     * GONE, and every other child is set to its current visibility. The overlay itself changes
     * only if its own tag is "search".
     */
    private void doChangeSearchVisibility(boolean active) {
        if (isSearchActive() == active)
            return;

        logger.info("VZZ: "+active);
        Optional.ofNullable(searchView)
                .map(View::getParent)
                .filter((o) -> o instanceof ViewGroup)
                .map((o) -> (ViewGroup)o)
                .ifPresent((o) -> {
                    IntStreams
                        .range(0, o.getChildCount())
                        .mapToObj(o::getChildAt)
                        .forEach((c) -> {
                            logger.info("->>>>> "+(c == searchView)+" "+c.getClass().getSimpleName()+" "+c.getTag());
                            c.setVisibility("search".equals(c.getTag()) ? ( active ? View.VISIBLE : View.GONE) : c.getVisibility());
                        });
                });
    }

    /**
     * Disposing sourceDisposable stops the debounce and any running search. searchText is final
     * and outlives this call, so a later onCreate subscribes again and first receives the last
     * text.
     */
    public void onDestroy() {
        if (this.sourceDisposable != null && !this.sourceDisposable.isDisposed()) {
            this.sourceDisposable.dispose();
        }
        if (this.queryDisposable != null && !this.queryDisposable.isDisposed()) {
            this.queryDisposable.dispose();
        }
    }
}
