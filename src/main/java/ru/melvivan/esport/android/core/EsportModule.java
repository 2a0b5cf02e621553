/*
 * Supplies the app's Dagger bindings: the application as both Context and EsportApp, a Gson, a
 * Retrofit-backed BackendApiService and the app services. Most providers are static and
 * @Singleton, so each object is built once per component and shared. routeService is unscoped and
 * gives a new RouteService on each request. SettingsService feeds ProjectData, and both shape the
 * HTTP client, so the settings in place when the client is first built decide logging, base URL
 * and request rewriting for the component's lifetime.
 */
package ru.melvivan.esport.android.core;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.Provides;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.metrica.MetricaService;
import ru.melvivan.esport.android.restream.ReStreamService;
import ru.melvivan.esport.android.storage.StorageService;
import ru.melvivan.esport.android.streaming.StreamingService;

@dagger.Module
public class EsportModule {

    /**
     * The module's only state; context() and application() both return it, so Context and
     * EsportApp resolve to the same object.
     */
    private final EsportApp context;

    public EsportModule(EsportApp context) {
        this.context = context;
    }

    @Provides
    public Context context() {
        return context;
    }

    @Provides
    public EsportApp application() {
        return context;
    }

    @Provides
    @Singleton
    public static Gson gson() {
        // enableComplexMapKeySerialization writes maps with non-primitive keys as JSON arrays of
        // key/value pairs instead of toString() keys, and every Date goes through
        // GsonUTCDateAdapter.
        return new GsonBuilder()
                .enableComplexMapKeySerialization()
                .registerTypeAdapter(Date.class, new GsonUTCDateAdapter())
                .create();
    }

    @Provides
    @Singleton
    public static BackendApiService backendApiService(SettingsService settingsService, ProjectData projectData, Gson gson) {
        // Connect and read timeouts are both 30 seconds, and retryOnConnectionFailure lets OkHttp
        // retry after a connection-level failure.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS);

        // Every outgoing request is rebuilt through ProjectData.proceed before it is sent, so
        // whatever it sets on the builder applies to all backend calls.
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();

            Request request = projectData.proceed(original.newBuilder()).build();

            return chain.proceed(request);
        });

        // Added after the ProjectData interceptor, and OkHttp runs application interceptors in the
        // order they were added, so the log shows the rewritten request. BODY level logs full
        // headers and bodies.
        if (settingsService.isHttpLogging()) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            httpClient.addInterceptor(loggingInterceptor);
        }

        // The base URL is read once here, and Retrofit fails the build unless the URL's path ends
        // with a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(projectData.getBaseUrl())
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        return retrofit.create(BackendApiService.class);
    }

    @Provides
    @Singleton
    public static AccountService accountService() {
        return new AccountService();
    }

    @Provides
    @Singleton
    public static ApplicationService applicationService() {
        return new ApplicationService();
    }

    @Provides
    @Singleton
    public static StreamingService streamingService(Context context) {
        return new StreamingService(context);
    }

    @Provides
    @Singleton
    public static StorageService storageService(Context context) {
        return new StorageService(context);
    }

    @Provides
    @Singleton
    public static ProjectData projectData(SettingsService settingsService) {
        return new ProjectData(settingsService);
    }

    @Provides
    @Singleton
    public static BellService bellService(EsportApp context) {
        return new BellService(context);
    }

    @Provides
    @Singleton
    public static MetricaService metricaService() {
        return new MetricaService();
    }

    @Provides
    @Singleton
    public static GamesService gamesService(EsportApp context, ProjectData projectData, BackendApiService backendApiService) {
        return new GamesService(context, projectData, backendApiService);
    }

    /**
     * Unscoped, unlike its neighbours: each injection builds a new RouteService around the shared
     * AccountService and ProjectData.
     */
    @Provides
    public RouteService routeService(Context context, AccountService accountService, ProjectData projectData) {
        return new RouteService(accountService, projectData);
    }

    @Provides
    @Singleton
    public static ReStreamService reStreamService(BackendApiService backendApiService) {
        return new ReStreamService(backendApiService);
    }

    @Provides
    @Singleton
    public static SettingsService settingsService() {
        // Robolectric test runs report this fingerprint and get SettingsService built with fixed
        // flags; anything else gets the no-argument defaults.
        if ("robolectric".equals(Build.FINGERPRINT)) {
            return new SettingsService(true, false, false, false);
        } else {
            return new SettingsService();
        }
    }
}
