/*
 * Thin layer over BackendApiService for the restream calls. Each method passes the account token
 * to one backend method and reroutes the Observable, so the backend call is subscribed on the
 * RxJava io scheduler and results arrive on the Android main thread. Platform arguments are sent
 * as the lowercased enum name. The class holds no state beyond the injected service.
 */
package ru.melvivan.esport.android.restream;

import com.facebook.common.internal.ImmutableMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import ru.melvivan.esport.android.acccount.AuthorizedAccount;
import ru.melvivan.esport.android.core.BackendApiService;
import ru.melvivan.esport.android.core.entity.ResponseWrapper;

public class ReStreamService {

    private final BackendApiService backendApiService;

    public ReStreamService(BackendApiService backendApiService) {
        this.backendApiService = backendApiService;
    }

    public Observable<ResponseWrapper<ReStreamConfig>> status(AuthorizedAccount account) {
        // subscribeOn keeps the network work off the main thread, and observeOn runs the
        // subscriber's callbacks on the main thread so they can update views.
        return backendApiService.reStreamConfig(account.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResponseWrapper<Void>> reStreamUpdateConfig(AuthorizedAccount account,
                                                                  ReStreamConfig config) {
        return backendApiService.reStreamUpdateConfig(account.getToken(), config)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResponseWrapper<AuthData>> reStreamAuth(AuthorizedAccount account,
                                                              ReStreamPlatform platform) {
        // Only TWITCH puts the account token into the request body; every other platform sends an
        // empty map.
        Map<String,String> body;
        switch (platform) {
            case TWITCH:
                body = ImmutableMap.of("token", account.getToken());
                break;
            default:
                body = ImmutableMap.of();
                break;
        }
        // ReStreamPlatform does not override toString, so this is the enum name lowercased, e.g.
        // TWITCH becomes "twitch".
        return backendApiService.reStreamAuth(account.getToken(), platform.toString().toLowerCase(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResponseWrapper<Void>> reStreamDisable(AuthorizedAccount account,
                                                             ReStreamPlatform platform) {
        // Uses the same lowercased platform name as reStreamAuth, so both calls refer to a
        // platform by the same string.
        return backendApiService.reStreamDisable(account.getToken(), platform.toString().toLowerCase())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
