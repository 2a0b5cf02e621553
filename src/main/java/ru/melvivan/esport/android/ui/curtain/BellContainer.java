/*
 * Hosts the notification panel: it inflates a panel into the activity's overlay container, fills
 * its list from the bell service's event stream and turns taps on list items into read, delete,
 * delete-all and open-link requests. init must supply the services before onCreate, which inflates
 * the view, wires the adapter and subscribes to events. onCreate must also run before hasMessages
 * or any show or close call can have an effect. Observers reported by the observer factory are
 * collected in observers and disposed by onDestroy. Showing and hiding switch sibling views tagged
 * "bell", and the panel counts as open only while bellView is VISIBLE.
 */
package ru.melvivan.esport.android.ui.curtain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

import java8.util.Optional;
import java8.util.stream.IntStreams;
import java8.util.stream.RefStreams;
import java8.util.stream.StreamSupport;

import org.slf4j.Logger;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.acccount.AuthorizedAccount;
import ru.melvivan.esport.android.core.BellService;
import ru.melvivan.esport.android.core.ProjectData;
import ru.melvivan.esport.android.core.entity.Event;
import ru.melvivan.esport.android.core.entity.EventPayload;
import ru.melvivan.esport.android.ui.CommonActivity;
import ru.melvivan.esport.android.ui.data.EventAdapter;
import ru.melvivan.esport.android.ui.util.SimpleObserverFactory;
import ru.melvivan.esport.android.ui.util.Util;
import ru.melvivan.esport.android.util.Either;

public class BellContainer {

    private Logger                               logger;
    private AccountService                       accountService;
    private BellService                          bellService;
    private DisposableObserver                   queryDisposable;
    private Disposable                           sourceDisposable;
    private ProjectData                          projectData;
    private View                                 bellView       = null;
    private CommonActivity                       activity;
    private EventAdapter                         eventAdapter;
    private SimpleObserverFactory                observerFactory;

    /**
     * Receives each observer passed to the factory's third callback, so onDestroy can dispose
     * them; the list is never cleared.
     */
    private List<DisposableObserver> observers = new ArrayList<>();

    public void init(Logger logger, AccountService accountService, ProjectData projectData, BellService bellService) {
        this.logger = logger;
        this.accountService = accountService;
        this.projectData = projectData;
        this.bellService = bellService;
    }

    public synchronized void onCreate(Menu menu, CommonActivity activity, View mainContainer) {
        this.activity = activity;
        EsportApp app = (EsportApp)activity.getApplication();
        // Errors from requests made through the factory go to the application's handler, aimed at
        // mainContainer when it is non-null and at the application itself otherwise.
        this.observerFactory = new SimpleObserverFactory(this.logger, (msg, ex) -> app.handleError(Optional.ofNullable(mainContainer).map(Either::<Context, View>left).orElseGet(() -> Either.right(app)), msg, ex), (o) -> observers.add(o));

        // Must run first, because the next lines look up the delete button and the list inside
        // bellView.
        createBell();
        this.bellView.findViewById(R.id.bell_action_delete).setOnClickListener((v) -> doDeleteAll());
        eventAdapter = new EventAdapter(new ArrayList<>(), activity, projectData, this::doRead, this::doDelete, this::doAction);
        RecyclerView bellRecycler = bellView.findViewById(R.id.bell_notify_list);
        bellRecycler.setAdapter(eventAdapter);
        bellRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        // Events are delivered on the main thread because fillEvents changes the adapter and the
        // options menu.
        observerFactory.makeSafe(bellService.events().observeOn(AndroidSchedulers.mainThread()), this::fillEvents);
    }

    public void fillEvents(List<Event> events) {
        bellService.hasUnread();
        eventAdapter.updateEvents(events);
        activity.invalidateOptionsMenu();
    }

    /**
     * Only an AuthorizedAccount starts the request, and any other account value is dropped
     * silently. On success the panel closes and the bell service is asked to update its events.
     */
    private void doDeleteAll() {
        observerFactory.makeSafe(
            accountService.getAccount(),
            o -> Optional.of(o)
                .filter(o1 -> o1 instanceof AuthorizedAccount)
                .ifPresent(o1 -> observerFactory.makeApiRequest(
                    "event-delete-all",
                    "Невозможно удалить сообщения",
                    bellService.eventDeleteAll((AuthorizedAccount)o1),
                    (o2) -> {
                        closeNotifications();
                        bellService.updateEvents();
                    }
                ))
        );
    }

    /**
     * Closes the panel first, then opens the payload's link through activity.go; the event
     * argument itself is not used.
     */
    private void doAction(Event e, EventPayload payload) {
        closeNotifications();
        activity.go(() -> activity.webPageIntent(payload.getLink()));
    }

    /**
     * Marks the event read on the server for an authorized account. The success handler is empty,
     * so the list stays as it is until fillEvents or a removal changes it.
     */
    private void doRead(Event e) {
        observerFactory.makeSafe(
            accountService.getAccount(),
            o -> Optional.of(o)
                .filter(o1 -> o1 instanceof AuthorizedAccount)
                .ifPresent(o1 -> observerFactory.makeApiRequest(
                    "event-read",
                    "Невозможно отметить соообщение как прочитанное",
                    bellService.eventRead((AuthorizedAccount)o1, e.getId()),
                    (o2) -> {
                    }
                ))
        );
    }

    /**
     * observeOn moves the success callback to the main thread, because that callback removes the
     * row from the adapter.
     */
    private void doDelete(Event e) {
        observerFactory.makeSafe(
            accountService.getAccount(),
            o -> Optional.of(o)
                .filter(o1 -> o1 instanceof AuthorizedAccount)
                .ifPresent(o1 -> observerFactory.makeApiRequest(
                    "event-delete",
                    "Невозможно удалить сообщение",
                    bellService.eventDelete((AuthorizedAccount)o1, e.getId()).observeOn(AndroidSchedulers.mainThread()),
                    (o2) -> eventAdapter.remove(e)
                ))
        );
    }

    /**
     * Detaches a panel left over from an earlier onCreate, then inflates a fresh one into the
     * first view under the decor view matched by Util.is(ViewGroup.class, "overlay_target"). When
     * nothing matches, bellView keeps its previous value, which is null on the first call.
     */
    private void createBell() {
        View rootView = activity.getWindow().getDecorView();

        Optional.ofNullable(bellView)
            .map(View::getParent)
            .filter((o) -> o instanceof ViewGroup)
            .ifPresent((w) -> {
                ((ViewGroup)w).removeView(bellView);
                bellView.setVisibility(View.GONE);
            });

        Optional.ofNullable(rootView)
            .filter((o) -> o instanceof ViewGroup)
            .map(Util.subViews(Util.is(ViewGroup.class, "overlay_target")))
            .orElse(RefStreams.empty())
            .findFirst()
            .ifPresent((o) -> {
                LayoutInflater inflator = LayoutInflater.from(activity);
                ViewGroup viewGroup = (ViewGroup)rootView;
                // Passing the decor view as parent with attachToRoot false builds layout
                // parameters without attaching the view; it is added to the overlay target below
                // instead.
                bellView = inflator.inflate(R.layout.content_bell, viewGroup, false);
                bellView.setVisibility(View.GONE);
                // Tapping the panel's root area closes the panel.
                bellView.findViewById(R.id.bell_root).setOnClickListener((v) -> closeNotifications());
                o.addView(bellView);
            });
    }

    /**
     * False when no panel has been inflated.
     */
    public boolean isNotificationsActive() {
        return Optional.ofNullable(bellView)
            .map((o) -> o.getVisibility() == View.VISIBLE)
            .orElse(false);
    }

    public void showNotifications() {
        doChangeNotificationsVisibility(true);
    }

    public void closeNotifications() {
        doChangeNotificationsVisibility(false);
    }

    private void doChangeNotificationsVisibility(boolean active) {
        // Returning when the state already matches keeps notifyChangeContainerVisibility from
        // firing when nothing changes, for example on closeNotifications for a closed panel.
        if (isNotificationsActive() == active)
            return;

        activity.notifyChangeContainerVisibility(active);

        Optional.ofNullable(bellView)
            .map(View::getParent)
            .filter((o) -> o instanceof ViewGroup)
            .map((o) -> (ViewGroup)o)
            .ifPresent((o) -> {
                // Walks every child of the panel's parent. Children tagged "bell" become VISIBLE
                // or GONE, and all others are set to their current visibility, which leaves them
                // unchanged. The panel itself changes only if its own tag is "bell".
                IntStreams
                    .range(0, o.getChildCount())
                    .mapToObj(o::getChildAt)
                    .forEach((c) -> c.setVisibility("bell".equals(c.getTag()) ? ( active ? View.VISIBLE : View.GONE) : c.getVisibility()));
            });
    }

    /**
     * Each disposable is disposed only if set and still live; after that, every observer collected
     * from the factory is disposed.
     */
    public void onDestroy() {
        if (this.sourceDisposable != null && !this.sourceDisposable.isDisposed()) {
            this.sourceDisposable.dispose();
        }
        if (this.queryDisposable != null && !this.queryDisposable.isDisposed()) {
            this.queryDisposable.dispose();
        }
        StreamSupport.stream(observers).forEach(DisposableObserver::dispose);
    }

    /**
     * True once init has run with a non-null projectData.
     */
    public boolean isInited() {
        return this.projectData != null;
    }

    /**
     * Reads the adapter created in onCreate, so onCreate must have run first.
     */
    public boolean hasMessages() {
        return eventAdapter.getItemCount() != 0;
    }
}
