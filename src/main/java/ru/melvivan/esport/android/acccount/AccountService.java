/*
 * Holds the current account and the user's channel as two BehaviorSubjects, and wraps backend
 * calls into Rx Observables. Login goes through authorize(login, password), whose token feeds
 * authorize(token). That call pushes an AuthorizedAccount into the account subject, and the
 * constructor's subscription then stores the token, reports the user to metrica and runs
 * updateChannelData, which publishes to the channel subject. logout pushes an AnonymousAccount,
 * which resets the channel. The plain request methods subscribe on the io scheduler, fail after 30
 * seconds without a reply and deliver on the Android main thread.
 */
package ru.melvivan.esport.android.acccount;

import com.facebook.common.internal.ImmutableMap;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.sentry.Sentry;
import io.sentry.event.User;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import java8.util.Optional;
import java8.util.Spliterators;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.channel.Channel;
import ru.melvivan.esport.android.core.BackendApiService;
import ru.melvivan.esport.android.core.ProjectData;
import ru.melvivan.esport.android.core.SettingsService;
import ru.melvivan.esport.android.core.entity.AuthRequest;
import ru.melvivan.esport.android.core.entity.AuthResponse;
import ru.melvivan.esport.android.core.entity.Carousel;
import ru.melvivan.esport.android.core.entity.ChannelRequest;
import ru.melvivan.esport.android.core.entity.ChannelResponse;
import ru.melvivan.esport.android.core.entity.CupsResponse;
import ru.melvivan.esport.android.core.entity.CupsWrapperResponse;
import ru.melvivan.esport.android.core.entity.GameStreamsResponse;
import ru.melvivan.esport.android.core.entity.Ladder;
import ru.melvivan.esport.android.core.entity.ResponseWrapper;
import ru.melvivan.esport.android.core.entity.SearchResult;
import ru.melvivan.esport.android.core.entity.StreamContentResponse;
import ru.melvivan.esport.android.core.entity.StreamTitleResponse;
import ru.melvivan.esport.android.core.entity.UserResponse;
import ru.melvivan.esport.android.metrica.MetricaService;
import ru.melvivan.esport.android.storage.StorageService;
import ru.melvivan.esport.android.streaming.data.RtmpData;
import ru.melvivan.esport.android.streaming.data.StreamingData;
import ru.melvivan.esport.android.ui.AccountObserver;
import ru.melvivan.esport.android.util.Either;

public class AccountService {
    private static final Logger LOGGER = LoggerFactory.getLogger(AccountService.class);
    /**
     * Starts as an AnonymousAccount, so getValue and every new subscriber see a value before any
     * login; the constructor's subscription reacts to each value pushed here.
     */
    private final BehaviorSubject<Account> account = BehaviorSubject.createDefault(new AnonymousAccount());
    /**
     * Starts as Channel(false, null), the same value that an anonymous account or an unsuccessful
     * channel reply publishes.
     */
    private final BehaviorSubject<Channel> channel = BehaviorSubject.createDefault(new Channel(false, null));

    @Inject
    MetricaService metricaService;
    @Inject
    Gson gson;
    @Inject
    ProjectData projectData;
    @Inject
    StorageService storageService;
    @Inject
    BackendApiService backendApiService;
    @Inject
    SettingsService settingsService;

    /**
     * This method creates subscription with side effects
     * <ol>
     * <li>Anonymous account resets channel data; authorized account triggers channel data update</li>
     * <li>Persist Token</li>
     * <li>Send authorized user data to metrica service to gather valuable analytics</li>
     * </ol>
     */
    public AccountService() {
        // Injection runs before the subscription below, and that subscription runs in the
        // constructor. The BehaviorSubject replays its default AnonymousAccount at once, so the
        // channel is reset during construction.
        EsportApp.getEsportComponent().inject(this);

        //NB created subscribtion is never unsubscribed
        account.subscribe(new DefaultObserver<Account>() {
            @Override
            public void onNext(Account account) {
                // An Account of any other class passes both checks and causes no side effects.
                if (account instanceof AnonymousAccount) {
                    channel.onNext(new Channel(false, null));
                } else if (account instanceof AuthorizedAccount) {
                    AuthorizedAccount aa = (AuthorizedAccount) account;
                    // The token is persisted before metrica is told and before the channel request
                    // starts.
                    storageService.setAuthToken(aa.getToken());
                    metricaService.handleUser(aa.getDetails(), aa.getToken());
                    // Not awaited here; updateChannelData publishes its own result to the channel
                    // subject, and a failed request leaves the channel as it was.
                    updateChannelData(aa).subscribe(c -> { }, e -> LOGGER.warn("Channel request error: " + e, e));
                }
            }

            @Override
            public void onError(Throwable e) {
                LOGGER.warn("Account subscription error: " + e, e);
            }

            @Override
            public void onComplete() {
                LOGGER.info("Account subscription complete");
            }
        });
    }

    /**
     * Publishes to the channel subject inside map, so nothing is sent or published until the
     * returned Observable is subscribed. A reply with isSuccess false publishes Channel(false,
     * null). An error or a 30-second timeout publishes nothing and goes to the subscriber's
     * onError. There is no observeOn, so channel subscribers are called on the io thread.
     */
    @SuppressWarnings("WeakerAccess")
    public Observable<Channel> updateChannelData(AuthorizedAccount account) {
        return backendApiService.channel(
                account.getToken(),
                account.getUserName()
        ).subscribeOn(Schedulers.io())
          .timeout(30, TimeUnit.SECONDS)
          .map(rw -> {
              Channel channel = new Channel(
                  rw.isSuccess(),
                  rw.isSuccess() ? rw.getResponse() : null
              );

              this.channel.onNext(channel);
              return channel;
          });
    }

    /**
     * On a successful reply, the Sentry user is set if Sentry is enabled, then an
     * AuthorizedAccount built from the reply is pushed, which fires the constructor's side
     * effects. An unsuccessful reply is returned unchanged and leaves the account as it was. There
     * is no observeOn, so both the account push and the caller run on an io thread.
     */
    public Observable<ResponseWrapper<UserResponse>> authorize(String token) {
        return backendApiService.user(token)
                                .subscribeOn(Schedulers.io())
                                .timeout(30, TimeUnit.SECONDS)
                                .map(rw -> {
                                    if (rw.isSuccess()) {
                                        if (settingsService.isSentryEnabled()) {
                                            updateSentryUserData(rw);
                                        }
                                        account.onNext(account(rw.getResponse(), token));
                                    }

                                    return rw;
                                });
    }

    /**
     * Can be called on its own; it is also used by authorize(token) when Sentry is enabled.
     */
    public void updateSentryUserData(ResponseWrapper<UserResponse> rw) {
        @SuppressWarnings("deprecation")
        User previousSentryUser = Sentry.getContext().getUser();
        // Falls back to the IP of the current Sentry user when no local IPv4 address is found, and
        // stays null when neither exists.
        String localIp = Optional.ofNullable(getLocalIpAddress())
                                 .orElseGet(() -> previousSentryUser == null ? null : previousSentryUser.getIpAddress());

        // A null or unsuccessful wrapper leaves the Sentry user unchanged.
        Optional.ofNullable(rw)
                .filter(ResponseWrapper::isSuccess)
                .map(ResponseWrapper::getResponse)
                .ifPresent(u -> {
                    @SuppressWarnings("deprecation")
                    User sentryUser = new User(
                            u.getId(),
                            u.getUsername(),
                            localIp,
                            u.getEmail(),
                            ImmutableMap.of(
                            "premium", u.getPremium(),
                            "phone", u.getPhone()
                    ));
                    Sentry.getContext().setUser(sentryUser);
                });
    }

    /**
     * Walks the interfaces and their addresses in enumeration order and returns the first
     * non-loopback address in IPv4 text form. Returns null when none qualifies or when listing the
     * interfaces throws SocketException.
     */
    @SuppressWarnings("WeakerAccess")
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    boolean isIPv4 = inetAddress.getHostAddress().indexOf(':') < 0;
                    if (!inetAddress.isLoopbackAddress() && isIPv4) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            LOGGER.warn("Unable to get IP address " + ex, ex);
        }

        return null;
    }

    /**
     * The account's user name comes from the reply's username, not from the login string the user
     * typed.
     */
    private AuthorizedAccount account(UserResponse ur, String token) {
        return new AuthorizedAccount(
                ur.getUsername(),
                token,
                ur
        );
    }

    /**
     * A successful reply's token starts a separate authorize(token) call that is not awaited. The
     * caller can therefore get the AuthResponse on the main thread before the account subject
     * changes, and errors of that inner call are only logged. The 30-second timeout covers only
     * the doAuth reply.
     */
    public Observable<ResponseWrapper<AuthResponse>> authorize(String login, String password) {
        return backendApiService.doAuth(new AuthRequest(login, password))
                                .map(rw -> {
                                    if (rw.isSuccess()) {
                                        authorize(rw.getResponse().getToken()).subscribe(u -> { }, e -> LOGGER.warn("User request error: " + e, e));
                                    }

                                    return rw;
                                })
                                .subscribeOn(Schedulers.io())
                                .timeout(30, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The reply is handed to the caller only; nothing here publishes it to the channel subject.
     */
    public Observable<ResponseWrapper<ChannelResponse>> updateChannel(String token, String channelId, ChannelRequest request) {
        return backendApiService.updateChannel(token, channelId, request)
                                .subscribeOn(Schedulers.io())
                                .timeout(30, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * If no reply arrives within 30 seconds, the subscriber gets onError with a TimeoutException,
     * as in the other plain requests.
     */
    public Observable<ResponseWrapper<List<GameStreamsResponse>>> popular(String token) {
        return backendApiService.popular(token)
                                .subscribeOn(Schedulers.io())
                                .timeout(30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Requests page 1 with 6 entries. The map comes after observeOn, so both parses run on the
     * main thread. A reply without a response passes on with a null list.
     */
    public Observable<ResponseWrapper<List<Either<StreamContentResponse, StreamTitleResponse>>>> streams(String token) {
        // Builds a sequential stream over the reply's elements, with their count as the size
        // estimate and no characteristics flags. The collected list keeps the reply's order.
        return backendApiService.streams(token, 1, 6)
                                .subscribeOn(Schedulers.io())
                                .timeout(30, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(rw -> new ResponseWrapper<>(rw.isSuccess(), rw.getResponse() == null ? null : StreamSupport.stream(Spliterators.spliterator(
                                        //Each line of JSON object either stream, either title of stream
                                        //We need invoke parser for each element twice
                                        rw.getResponse().iterator(),
                                        rw.getResponse().size(),
                                        0
                                ), false).map(e -> {
                                    // Every element is parsed into both classes. One whose title
                                    // parse has a non-null online value becomes left, holding the
                                    // title object. One whose title parse has online null becomes
                                    // right, holding the content object.
                                    StreamContentResponse c = gson.fromJson(e, StreamContentResponse.class);
                                    StreamTitleResponse t =   gson.fromJson(e, StreamTitleResponse.class);

                                    //Make a decision based of values of second parse
                                    return t.getOnline() != null ? Either.<StreamContentResponse, StreamTitleResponse>left(t)
                                                                         : Either.<StreamContentResponse, StreamTitleResponse>right(c);
                                }).collect(Collectors.toList())));
    }

    /**
     * Requests page 1 with 4 entries.
     */
    public Observable<ResponseWrapper<List<CupsResponse>>> nearbyCups(String token) {
        return backendApiService.nearbyCups(token, 1, 4)
                                .subscribeOn(Schedulers.io())
                                .timeout(30, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes only the token; unlike nearbyCups it passes no page arguments.
     */
    public Observable<ResponseWrapper<CupsWrapperResponse>> cups(String token) {
        return backendApiService.cups(token)
                                .subscribeOn(Schedulers.io())
                                .timeout(30, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResponseWrapper<CupsWrapperResponse>> cupsBigPrizes(String token) {
        return backendApiService.cupsBigPrizes(token)
                                .subscribeOn(Schedulers.io())
                                .timeout(30, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResponseWrapper<CupsWrapperResponse>> cupsStreams(String token) {
        return backendApiService.cupsStreams(token)
                                .subscribeOn(Schedulers.io())
                                .timeout(30, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same scheduling and 30-second timeout as the other plain requests.
     */
    public Observable<ResponseWrapper<List<Carousel>>> carouselActive(String token) {
        return backendApiService.carouselActive(token)
                                .subscribeOn(Schedulers.io())
                                .timeout(30, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResponseWrapper<List<Ladder>>> ladder(String token) {
        return backendApiService.ladder(token)
                                .subscribeOn(Schedulers.io())
                                .timeout(30, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Passes null as the first argument where the other requests pass the caller's token.
     */
    public Observable<ResponseWrapper<SearchResult>> search(String query) {
        return backendApiService.search(null, query)
                                .subscribeOn(Schedulers.io())
                                .timeout(30, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the subject itself, so callers can observe it and also push values into it; logout
     * pushes through this getter.
     */
    public BehaviorSubject<Account> getAccount() {
        return account;
    }

    /**
     * Returns the live subject; every value updateChannelData or an account change publishes
     * reaches its subscribers.
     */
    public BehaviorSubject<Channel> getChannel() {
        return channel;
    }

    /**
     * Status of user authorization.
     *
     * @return true if the current account is an {@link AuthorizedAccount}
     */
    @SuppressWarnings("unused")
    public boolean isAuthorized() {
        // Reads the latest value synchronously; it is false for an AnonymousAccount and also when
        // the subject holds no value.
        return account.getValue() instanceof AuthorizedAccount;
    }

    /**
     * get streaming data tuned for concrete streaming transport
     *
     * @param type should be exactly one of supported. If you need perform non generic operations use subclasses
     * @param <T>  Supported {@link StreamingData} impementation
     *
     * @return instance of {@link StreamingData}
     */
    public <T extends StreamingData> T streamingData(Class<T> type) {
        // isAssignableFrom accepts RtmpData and each of its supertypes. StreamingData.class passes
        // and gets an RtmpData, while a type that RtmpData does not extend or implement throws.
        if (!type.isAssignableFrom(RtmpData.class)) {
            throw new IllegalArgumentException("type not supported: " + type.getCanonicalName());
        }

        // Each call builds a new RtmpData.
        return type.cast(new RtmpData());
    }

    /**
     * Try to resolve url for user avatar
     * @param avatarId Id of user avatar
     * @return url if user have it and <code>null</code> otherwise
     */
    public String avatarUrl(String avatarId) {
        if (avatarId == null) {
            return null;
        }

        // For avatarId abc this asks ProjectData to build the service URL for the path
        // /img/user-avatar/abc.
        String url = projectData.serviceUrl("/img/user-avatar/" + avatarId);
        LOGGER.debug("Avatar URL " + url);
        return url;
    }

    /**
     * Needs a user with non-null details; a null avatar in the details gives a null URL.
     */
    public String avatarUrl(AuthorizedAccount user) {
        return avatarUrl(user.getDetails().getAvatar());
    }

    public void logout() {
        // The token is cleared before the anonymous account is published, so the channel reset
        // triggered by the subscription runs with no stored token.
        storageService.setAuthToken(null);
        getAccount().onNext(new AnonymousAccount());
    }

    public Either<AnonymousAccount, AuthorizedAccount> account() {
        // getValue returns null once the BehaviorSubject has completed or failed. That case falls
        // back to an anonymous account instead of passing null to fold.
        Account account = getAccount().getValue();
        if (account == null) {
            LOGGER.error("Unexpected state: account value is null, will use AnonymousAccount");
            return AccountObserver.fold(new AnonymousAccount());
        }

        return AccountObserver.fold(account);
    }
}
