/*
 * Checks the app version against the backend. The constructor pulls dependencies from the app's
 * Dagger component, and version forwards the current version name to the API on an IO thread with
 * a time limit.
 */
package ru.melvivan.esport.android.core;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.core.entity.VersionResponse;

public class ApplicationService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ApplicationService.class);

    @Inject
    EsportApp context;
    @Inject Gson gson;
    @Inject BackendApiService backendApiService;

    public ApplicationService() {
        // Injection runs here, so backendApiService is set before version can be called.
        EsportApp.getEsportComponent().inject(this);
    }

    /**
     * Emits a timeout error if no item arrives within 30 seconds.
     */
    public Observable<VersionResponse> version(String versionName) {
        return backendApiService.version(versionName)
                .subscribeOn(Schedulers.io())
                .timeout(30L, TimeUnit.SECONDS);
    }
}
