/*
 * Hosts the main screen: a collapsing toolbar that shows the user's channel, a bottom navigation
 * that swaps fragments into one container, and a primary action shown both as a toolbar button and
 * as a floating button. onCreate subscribes to the account, channel and streaming-state streams.
 * Their callbacks fill in the toolbar views and rewrite the primary action through
 * updatePrimaryAction, and onDestroy disposes the subscriptions. Navigation runs through the go
 * overloads: intent suppliers that target WebActivity become WebFragments, and fragments replace
 * the container in go(Fragment, boolean), optionally after the back stack is emptied. One
 * WebViewComponent is created on the first createWebFragmentBundle call and is handed out by
 * getSharedWebview.
 */
package ru.melvivan.esport.android.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import java8.util.Optional;
import java8.util.function.Consumer;
import java8.util.function.Supplier;
import java8.util.stream.StreamSupport;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.acccount.AuthorizedAccount;
import ru.melvivan.esport.android.channel.Channel;
import ru.melvivan.esport.android.core.BellService;
import ru.melvivan.esport.android.core.ProjectData;
import ru.melvivan.esport.android.metrica.MetricaService;
import ru.melvivan.esport.android.streaming.StreamingService;
import ru.melvivan.esport.android.streaming.state.PausedState;
import ru.melvivan.esport.android.streaming.state.StartedState;
import ru.melvivan.esport.android.streaming.state.StoppedState;
import ru.melvivan.esport.android.streaming.state.StreamingState;
import ru.melvivan.esport.android.streaming.ui.StreamingActivity;
import ru.melvivan.esport.android.ui.about.AboutFragment;
import ru.melvivan.esport.android.ui.curtain.BellContainer;
import ru.melvivan.esport.android.ui.curtain.SearchContainer;
import ru.melvivan.esport.android.ui.ladder.LadderFragment;
import ru.melvivan.esport.android.ui.tournaments.CupsFragment;
import ru.melvivan.esport.android.ui.web.WebActivity;
import ru.melvivan.esport.android.ui.web.WebFragment;
import ru.melvivan.esport.android.ui.web.WebLoginFragment;
import ru.melvivan.esport.android.ui.web.WebViewComponent;
import ru.melvivan.esport.android.util.Either;
import ru.melvivan.esport.android.util.TextUtil;

public class MainActivity extends CommonActivity
        implements AboutFragment.OnFragmentInteractionListener {

    public static final int CODE_AUTH_TOKEN = 1;
    /**
     * Диагностический логгер
     */
    private final static Logger LOGGER = LoggerFactory.getLogger(MainActivity.class);
    @Inject
    BellService bellService;
    @Inject
    EsportApp app;
    @BindView(R.id.app_bar)
    AppBarLayout appBarLayout;
    @BindView(R.id.toolbar_background)
    SimpleDraweeView toolbarBackground;
    @BindView(R.id.toolbar_avatar)
    SimpleDraweeView avatar;
    @BindView(R.id.toolbar_nick)
    AppCompatTextView nickName;
    @BindView(R.id.toolbar_subscribers)
    AppCompatTextView toolbarSubscribers;
    @BindView(R.id.bottom_navigation)
    public BottomNavigationView bottomNavigation;
    @BindView(R.id.fab)
    FloatingActionButton primaryFab;
    @BindView(R.id.toolbar_button)
    AppCompatButton toolbarButton;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @Inject
    MetricaService metricaService;
    @Inject
    AccountService accountService;
    @Inject
    ProjectData projectData;
    @Inject
    StreamingService streamingService;

    /**
     * Holds every subscription made in onCreate so that onDestroy can dispose them together and no
     * callback touches views after the activity is gone.
     */
    private List<DisposableObserver> observers = new ArrayList<>();
    private WebFragment webFragment;
    /**
     * Created lazily by the first createWebFragmentBundle call, which in onCreate is the "/cups"
     * bundle, and never replaced afterwards, since setSharedWebview does not store its argument.
     */
    private WebViewComponent sharedWebView = null;
    /**
     * Records what the primary button currently does; the authorized-account callback reads it so
     * that it does not overwrite a streaming caption already set by the streaming-state observer.
     */
    private enum PrimaryAction { NONE, AUTHORISE, STREAMING}
    /**
     * Volatile so that an action set from another thread is visible to onResume, which runs it
     * once and then clears it.
     */
    private volatile Supplier<Intent> onResumeAction = null;
    private PrimaryAction primaryAction = PrimaryAction.NONE;

    @Override
    public Logger getLogger() {
        return LOGGER;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getLogger().info("onCreate - Start");
        super.onCreate(savedInstanceState);
        // Injection runs before any field use, and the content view must be set before
        // ButterKnife.bind, because the bound views are read by the subscription callbacks below.
        EsportApp.getEsportComponent().inject(this);
        super.setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        final Typeface tele2Font = ResourcesCompat.getFont(this, R.font.tele2_display_stencil);
        collapsingToolbar.setCollapsedTitleTypeface(tele2Font);
        collapsingToolbar.setExpandedTitleTypeface(tele2Font);
        // getColor(int) on the activity exists only from API 23 (M); older devices fall back to
        // the Resources lookup without a theme.
        final int textWhite = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getColor(R.color.t2_text_white) : getResources().getColor(R.color.t2_text_white);
        collapsingToolbar.setCollapsedTitleTextColor(textWhite);
        collapsingToolbar.setExpandedTitleColor(textWhite);
        collapsingToolbar.setStatusBarScrimColor(textWhite);
        toolbar.setNavigationIcon(R.drawable.ic_hamburger);
        toolbar.setNavigationOnClickListener(view -> drawerLayout.openDrawer(GravityCompat.START));
        toolbar.getNavigationIcon().setColorFilter(textWhite, PorterDuff.Mode.SRC_IN);
        toolbar.getOverflowIcon().setColorFilter(textWhite, PorterDuff.Mode.SRC_IN);
        // Opens the tab that the bottom navigation already has selected, so the fragment container
        // is filled on first start; go posts through runOnUiThread, which on the main thread runs
        // at once.
        Optional.ofNullable(bottomNavigation)
                .ifPresent(bn -> onNavigationItemSelected(bn, bn.getSelectedItemId()));
        bottomNavigation.setOnNavigationItemSelectedListener(item -> onNavigationItemSelected(bottomNavigation, item.getItemId()));
        // Starts with the app bar collapsed and without animation; go and
        // notifyChangeContainerVisibility collapse it again with animation.
        appBarLayout.setExpanded(false, false);
        toolbarButton.animate().setInterpolator(new AccelerateDecelerateInterpolator()).alpha(1.0f).setDuration(300).setListener(null);

        // Each account emission arrives on the main thread and is folded into one of two branches:
        // anonymous or authorized.
        observers.add(accountService.getAccount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new AccountObserver(
                        accountEither -> accountEither.fold(
                                anonymousAccount -> {
                                    getLogger().info("got anonymous account");
                                    // An anonymous account turns the primary action into a login
                                    // button that calls doLogin.
                                    primaryAction = PrimaryAction.AUTHORISE;
                                    updatePrimaryAction(
                                            "Войти", R.drawable.baseline_vpn_key_white_18dp, R.color.colorAuth,
                                            view -> {
                                                getLogger().info("go to authorization");
                                                doLogin();
                                            }
                                    );
                                    nickName.setText(R.string.label_account_anonymous);
                                    // An avatar whose visibility is GONE is left untouched;
                                    // otherwise it is hidden but keeps a default image and loses
                                    // its click handler.
                                    if (avatar.getVisibility() != View.GONE) {
                                        avatar.setVisibility(View.INVISIBLE);
                                        avatar.setActualImageResource(R.drawable.avatar_default);
                                        avatar.setOnClickListener(null);
                                    }
                                    app.attemptAuthorize();
                                },
                                authorizedAccount -> {
                                    getLogger().info("got authorized account: " + String.valueOf(authorizedAccount));
                                    // Rebuilds the button only when it is not already in the
                                    // streaming role, so a "К трансляции" caption set by the
                                    // streaming observer for a started or paused stream survives a
                                    // repeated account emission.
                                    if (primaryAction != PrimaryAction.STREAMING) {
                                        primaryAction = PrimaryAction.STREAMING;
                                        updatePrimaryAction(
                                                "Начать трансляцию", R.drawable.baseline_videocam_white_18dp, R.color.colorRecord,
                                                view -> {
                                                    getLogger().info("go to authorized action");
                                                    // requireChannel wraps the launch of
                                                    // StreamingActivity, so the streaming screen opens
                                                    // only through that check.
                                                    requireChannel(() -> {
                                                        startActivity(new Intent(this, StreamingActivity.class));
                                                    });
                                                }
                                        );
                                    }
                                    nickName.setText(authorizedAccount.getUserName());
                                    if (avatar.getVisibility() != View.GONE) {
                                        avatar.setVisibility(View.VISIBLE);
                                        avatar.setImageURI(accountService.avatarUrl(authorizedAccount));
                                        // Tapping the avatar navigates through go(Supplier), which
                                        // clears the bottom selection and the back stack before
                                        // showing the profile.
                                        avatar.setOnClickListener(view -> go(
                                                () -> doProfile(authorizedAccount)
                                        ));
                                    }
                                }
                        ),
                        error -> {
                            getLogger().warn("got error on account: " + String.valueOf(error), error);
                            // Errors are reported through the app against the floating button,
                            // which serves as the anchor view.
                            app.handleError(
                                    Either.left(primaryFab),
                                    "Ошибка при загрузке профиля пользователя",
                                    error
                            );
                        }
                ))
        );
        // A null channel, or one without details, takes the else branch and resets the toolbar
        // background and the subscriber count.
        observers.add(accountService.getChannel()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ChannelObserver(
                        channel -> Optional.ofNullable(channel)
                                .map(Channel::getDetails)
                                .ifPresentOrElse(
                                        detail -> {
                                            getLogger().debug("got got channel with poster " + String.valueOf(detail.getPoster()));
                                            // A poster name such as "a.jpg" becomes
                                            // "/img/stream_poster/a.jpg" and is then resolved to a
                                            // full address by projectData.serviceUrl; without a
                                            // poster the previous background image stays in place.
                                            Optional
                                                    .ofNullable(detail.getPoster())
                                                    .map(poster -> "/img/stream_poster/" + poster)
                                                    .map(projectData::serviceUrl)
                                                    .ifPresent(url -> {
                                                        toolbarBackground.setImageURI(url);
                                                    });
                                            // The follower count is narrowed to int and formatted
                                            // as a Russian subscriber label.
                                            toolbarSubscribers.setText(TextUtil.format(
                                                    TextUtil.Type.SUBSCRIBERS,
                                                    detail.getFollowers().intValue(),
                                                    TextUtil.LOCALE_RU
                                            ));
                                        },
                                        () -> {
                                            getLogger().debug("got got channel with no poster");
                                            toolbarBackground.setImageResource(R.color.t2_back_dark);
                                            toolbarSubscribers.setText(null);
                                        }
                                ),
                        error -> {
                            getLogger().warn("load channel - error: " + String.valueOf(error), error);
                            app.handleError(
                                    Either.left(primaryFab),
                                    "Невозможно загрузить данные о канале",
                                    error
                            );
                        }
                ))
        );

        // Maps each streaming state to a primary action: a stopped stream offers "Начать
        // трансляцию", a started or paused one offers "К трансляции", and every branch opens
        // StreamingActivity through requireChannel. Any other state leaves the button unchanged.
        observers.add(streamingService.getState()
                .subscribeWith(new DisposableObserver<StreamingState>() {
                    @Override
                    public void onNext(StreamingState state) {
                        if (state instanceof StoppedState) {
                            primaryAction = PrimaryAction.STREAMING;
                            updatePrimaryAction(
                                    "Начать трансляцию", R.drawable.baseline_videocam_white_18dp, R.color.colorRecord,
                                    view -> {
                                        getLogger().info("go to authorized action");
                                        requireChannel(() -> {
                                            startActivity(new Intent(MainActivity.this, StreamingActivity.class));
                                        });
                                    }
                            );
                        } else if (state instanceof StartedState) {
                            primaryAction = PrimaryAction.STREAMING;
                            updatePrimaryAction(
                                    "К трансляции", R.drawable.baseline_videocam_white_18dp, R.color.colorRecord,
                                    view -> {
                                        requireChannel(() -> {
                                            startActivity(new Intent(MainActivity.this, StreamingActivity.class));
                                        });
                                    }
                            );
                        } else if (state instanceof PausedState) {
                            primaryAction = PrimaryAction.STREAMING;
                            updatePrimaryAction(
                                    "К трансляции", R.drawable.baseline_videocam_white_18dp, R.color.colorRecord,
                                    view -> {
                                        requireChannel(() -> {
                                            startActivity(new Intent(MainActivity.this, StreamingActivity.class));
                                        });
                                    }
                            );
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        getLogger().warn("load streaming - error: " + String.valueOf(t), t);
                        app.handleError(
                                Either.left(primaryFab),
                                "Невозможно получить состояние трансляции",
                                t
                        );
                    }

                    @Override
                    public void onComplete() {
                        getLogger().info("load streaming - complete");
                    }
                })
        );

        // Building this bundle also creates the shared WebViewComponent and starts it loading the
        // cups page, if no earlier call has done so.
        webFragment = WebFragment.withBundle(createWebFragmentBundle("/cups"));
        // The launcher intent goes to both the metrics service and the bell service, so that each
        // can act on data carried by the launching notification or link.
        metricaService.handleLauncherIntent(this, getIntent());
        bellService.handleLauncherIntent(this, getIntent());
        getLogger().info("onCreate - Finish");
        // Registers this activity with the app only after setup is complete; onDestroy clears the
        // reference.
        app.setMainActivity(this);
    }

    /**
     * Dispatches a bottom-navigation item to its tab and returns whether the item should be shown
     * as selected; unknown ids return false.
     */
    private boolean onNavigationItemSelected(BottomNavigationView bottomNavigationView, int menuId) {
        // Re-enables exclusive checking for menu group 0, which selectBottomMenu(null) turns off
        // when navigation happens outside the tabs.
        bottomNavigationView.getMenu().setGroupCheckable(0, true, true);
        switch (menuId) {
            case R.id.nav_action_cups:
                return doCupsTab();
            case R.id.nav_action_ladder:
                return doLadderTab();
            case R.id.nav_action_main:
                return doMainTab();
            case R.id.nav_action_profile:
                // For the profile item, an anonymous account returns the negation of the ok result
                // for the authorization alert, and an authorized one returns the ok result for
                // opening the web page "/user/" plus the user name, for example "/user/alex".
                return accountService.account().fold(
                        anonymousAccount -> !ok(
                                this::shouldBeAuthorizedAlert
                        ),
                        authorizedAccount -> ok(
                                () -> webTab(
                                        "/user/" + authorizedAccount.getUserName()
                                )
                        )
                );
            default:
                return false;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public boolean doMainTab() {
        // Marks the tab first and then replaces the container with a new fragment instance,
        // clearing the back stack so that tab switches do not pile up.
        selectBottomMenu(R.id.nav_action_main);
        return go(MainFragment2.newInstance(), true);
    }

    @SuppressWarnings("WeakerAccess")
    public boolean doLadderTab() {
        selectBottomMenu(R.id.nav_action_ladder);
        return go(LadderFragment.newInstance(), true);
    }

    @SuppressWarnings("WeakerAccess")
    public boolean doCupsTab() {
        selectBottomMenu(R.id.nav_action_cups);
        return go(CupsFragment.newInstance(), true);
    }

    @SuppressWarnings("WeakerAccess")
    public boolean webTab(final String relativeUrl) {
        // Builds a WebActivity intent for the relative URL; go(Supplier, boolean) turns it into a
        // WebFragment inside this activity.
        return go(() -> webPageIntent(relativeUrl,null), true);
    }

    /**
     * Treats the URL as relative to the service, for example "/cups", which projectData.serviceUrl
     * resolves.
     */
    @SuppressWarnings("WeakerAccess")
    public Bundle createWebFragmentBundle(final String loadUrl) {
        return createWebFragmentBundle(loadUrl, false);
    }

    /**
     * When full is true, loadUrl is used as given; otherwise it is resolved against the service.
     * The token is the current account's token when it is authorized, otherwise null. The bundle
     * carries both under "loadUrl" and "token".
     */
    private Bundle createWebFragmentBundle(final String loadUrl, boolean full) {
        final String url = full ? loadUrl : projectData.serviceUrl(loadUrl);
        final String token = Optional.ofNullable(accountService.getAccount())
                .map(BehaviorSubject::getValue)
                .filter(a -> a instanceof AuthorizedAccount)
                .map(a -> (AuthorizedAccount)a)
                .map(AuthorizedAccount::getToken)
                .orElse(null);
        final Bundle bundle = new Bundle();
        bundle.putString("loadUrl", url);
        bundle.putString("token", token);
        // Only the first call creates the shared component and loads its page; later calls return
        // bundles for other pages without reloading it.
        if (this.sharedWebView == null) {
            this.sharedWebView = new WebViewComponent(this.app, this.projectData);
            this.sharedWebView.doLoadPage(url, token);
        }
        return bundle;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs a deferred navigation once, for example one stored while the activity was in the
        // background, and then clears it so that the next resume does not repeat it.
        if (onResumeAction != null) {
            go(onResumeAction);
            onResumeAction = null;
        }
        // Tries to authorize again on every resume, so an account obtained while the user was
        // elsewhere is picked up.
        app.attemptAuthorize();
    }

    public void setOnResumeAction(Supplier<Intent> onResumeAction) {
        this.onResumeAction = onResumeAction;
    }

    /**
     * Applies one caption, icon, tint and click handler to both the toolbar button and the
     * floating button, skipping whichever view is null, so the two always act the same.
     */
    private void updatePrimaryAction(
            String caption,
            int iconResId,
            int bgColorResId,
            Consumer<View> onClickListener
    ) {
        if (toolbarButton != null) {
            toolbarButton.setVisibility(View.VISIBLE);
            toolbarButton.setText(caption);
            toolbarButton.setOnClickListener(view -> onClickListener.accept(view));
        }
        if (primaryFab != null) {
            primaryFab.setOnClickListener(onClickListener::accept);
            primaryFab.setImageResource(iconResId);
            int bgColor;
            // Reads the tint colour with the current theme on API 23 and later, and with the older
            // theme-less call before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                bgColor = getResources().getColor(bgColorResId, getTheme());
            } else {
                bgColor = getResources().getColor(bgColorResId);
            }
            primaryFab.setBackgroundTintList(ColorStateList.valueOf(bgColor));
        }
    }

    /**
     * Меняет состояние пунктов меню.
     *
     * @param menu текущее состояние
     */
    @Override
    protected void updateMenuState(Menu menu) {
        // Keeps the base class's menu setup and then forces the bell item visible and the search
        // item hidden whenever they are in the menu.
        super.updateMenuState(menu);
        Optional.ofNullable(
                menu.findItem(R.id.action_bell)
        ).ifPresent(
                item -> item.setVisible(true)
        );
        Optional.ofNullable(
                menu.findItem(R.id.action_search)
        ).ifPresent(
                item -> item.setVisible(false)
        );
    }

    @Override
    protected void onDestroy() {
        getLogger().info("onDestroy");
        super.onDestroy();
        // Clears the app's reference first and then disposes each subscription, so no callback
        // runs on the destroyed views.
        app.setMainActivity(null);
        StreamSupport.stream(observers).forEach(DisposableObserver::dispose);
    }

    @Override
    public void notifyChangeContainerVisibility(boolean visible) {
        super.notifyChangeContainerVisibility(visible);
        // Posts to the UI thread, so callers on any thread may notify; it also collapses the app
        // bar.
        runOnUiThread(() -> {
            appBarLayout.setExpanded(false, true);
            // bottom navigation
            if (bottomNavigation != null) {
                bottomNavigation.clearAnimation();
                // When a container becomes visible, the bottom navigation slides down by its own
                // height, for example 56 px, leaving the screen; when it is hidden, the bar
                // returns to 0 over 200 ms. The empty listener replaces any listener left on the
                // view's animator.
                bottomNavigation
                        .animate()
                        .translationY(
                                visible ? bottomNavigation.getHeight() : 0
                        )
                        .setDuration(200)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                            }
                    });
            }
        });
    }

    /**
     * Returns the single shared component whatever loadUrl is passed; it is null until
     * createWebFragmentBundle has run once.
     */
    public WebViewComponent getSharedWebview(final String loadUrl) {
        return this.sharedWebView;
    }

    /**
     * Only logs a warning; the given component is not stored, so the shared one stays the one
     * created in createWebFragmentBundle.
     */
    public void setSharedWebview(final String loadUrl, final WebViewComponent sharedWebView) {
        getLogger().warn("Unexpected attempt to save shared WebViewComponent for id '" + loadUrl + "'");
    }

    @Override
    public boolean go(Supplier<Intent> intentSupplier) {
        // Navigation that does not come from a tab clears the bottom-menu check, and it always
        // empties the back stack.
        selectBottomMenu(null);
        return go(intentSupplier, true);
    }

    @SuppressWarnings("WeakerAccess")
    public boolean go(Supplier<Intent> intentSupplier, boolean clearBackStack) {
        // The supplier is resolved here; a null result means the target is not a web page, and the
        // base class handles the navigation instead.
        final Fragment fragment = asFragment(intentSupplier);
        return fragment != null ? go(fragment, clearBackStack) : super.go(intentSupplier);
    }

    @SuppressWarnings("WeakerAccess")
    public Fragment asFragment(Supplier<Intent> intentSupplier) {
        // Calls the supplier once and reads the target class name of the intent; a null intent or
        // a null component yields null and so no fragment.
        final Intent intent = intentSupplier.get();
        final String cls = Optional.ofNullable(intent).map(Intent::getComponent).map(ComponentName::getClassName).orElse(null);

        if (WebActivity.class.getCanonicalName().equalsIgnoreCase(cls)) {
            // The loadUrl extra of a WebActivity intent is already a full address, so the bundle
            // is built with full set to true and is not resolved against the service a second
            // time.
            return WebFragment.withBundle(createWebFragmentBundle(Optional.ofNullable(intent)
                    .filter(i -> Optional
                            .ofNullable(i.getComponent())
                            .map(ComponentName::getClassName)
                            .map(className -> Objects.equals(className, WebActivity.class.getCanonicalName()))
                            .orElse(false)
                    ).map(Intent::getExtras)
                    .map(b -> b.getString("loadUrl"))
                    .orElse(null), true));
        } else
            return null;
    }

    @Override
    protected Intent webPageIntent(final String url, final String shortDescription) {
        return super.webPageIntent(url, shortDescription);
    }

    @SuppressWarnings({"WeakerAccess", "UnusedReturnValue", "BooleanMethodIsAlwaysInverted"})
    public boolean go(Fragment fragment, boolean clearBackStack) {
        runOnUiThread(() -> {
            appBarLayout.setExpanded(false, true);
            // At most one overlay is closed: search takes precedence over notifications, and a
            // missing container counts as inactive.
            if (Optional.ofNullable(searchContainer).map(SearchContainer::isSearchActive).orElse(false)) {
                searchContainer.closeSearch();
            } else if (Optional.ofNullable(bellContainer).map(BellContainer::isNotificationsActive).orElse(false)) {
                bellContainer.closeNotifications();
            }

            final FragmentManager fragmentManager = getSupportFragmentManager();
            if (clearBackStack) {
                // Pops every entry one at a time; an IllegalStateException from a pop is logged,
                // not rethrown, and ends the popping, as every later pop would throw it too.
                while (fragmentManager.getBackStackEntryCount() > 0) {
                    try {
                        fragmentManager.popBackStackImmediate();
                    } catch (IllegalStateException e) {
                        getLogger().warn("Unable to popBackStackImmediate: " + String.valueOf(e), e);
                        break;
                    }
                }
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_main, fragment);
            // Every replacement is pushed onto the back stack under the same name, so after a
            // cleared stack the count is exactly 1, which onBackPressed keeps.
            transaction.addToBackStack("Main");
            // Commits even after the state has been saved, so navigation triggered from a
            // background callback does not throw; a change made that late may be lost on restore.
            transaction.commitAllowingStateLoss();
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item first clears the bottom-menu check; only the about item is handled
        // here, and the rest go to the base class.
        selectBottomMenu(null);
        switch (item.getItemId()) {
            case R.id.nav_action_about:
                return go(AboutFragment.newInstance(), true);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void doLogin() {
        // collapse app bar
        appBarLayout.setExpanded(false, true);
        // close drawer
        drawerLayout.closeDrawer(GravityCompat.START);
        // create web login fragment
        final WebLoginFragment webLoginFragment = new WebLoginFragment();
        // The "/auth" path is resolved against the service and carries the current token, if any;
        // if no shared web view exists yet, this call creates it on the login page.
        webLoginFragment.setArguments(createWebFragmentBundle("/auth"));
        // go to it clearing the back stack
        go(webLoginFragment, true);
    }

    /**
     * A null menuId makes menu group 0 non-checkable, so no tab appears selected; otherwise the
     * group is made checkable again and the given item is checked, and that item must exist in the
     * menu. Both changes run on the UI thread.
     */
    protected void selectBottomMenu(Integer menuId) {
        Optional.ofNullable(bottomNavigation)
                .map(BottomNavigationView::getMenu)
                .ifPresent(menu -> runOnUiThread(
                        () -> {
                            if (menuId == null) {
                                menu.setGroupCheckable(0, false, true);
                            } else {
                                menu.setGroupCheckable(0, true, true);
                                menu.findItem(menuId).setChecked(true);
                            }
                        }
                ));
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Empty when the fragment is not attached, because getActivity is then null, or when it is
     * hosted by another activity.
     */
    public static Optional<MainActivity> of(Fragment fragment) {
        return Optional.ofNullable(fragment.getActivity())
                .filter(activity -> activity instanceof MainActivity)
                .map(activity -> (MainActivity)activity);
    }

    @Override
    public void onBackPressed() {
        // Back closes the first open layer in this order: drawer, search, notifications. Only then
        // does it pop the fragment stack, and only while more than one entry remains, so the
        // bottom fragment is never popped.
        if (Optional
                .ofNullable(drawerLayout)
                .map(dl -> dl.isDrawerOpen(GravityCompat.START))
                .orElse(false)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (searchContainer.isSearchActive()) {
            searchContainer.closeSearch();
        } else if (bellContainer.isNotificationsActive()) {
            bellContainer.closeNotifications();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStackImmediate();
            getSupportFragmentManager().beginTransaction().commit();
        }
    }

    /**
     * Pops one page while more than one entry remains. On the last entry it either falls back to
     * the main tab, when forwardMain is set, or does nothing.
     */
    public void doBackFromWebFragment(final boolean forwardMain) {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStackImmediate();
            getSupportFragmentManager().beginTransaction().commit();
        } else if (forwardMain) {
            doMainTab();
        }
    }
}
