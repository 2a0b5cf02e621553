/*
 * Dagger Factory for GamesService. get() takes the EsportApp, ProjectData and BackendApiService
 * from their providers and passes them to the static EsportModule.gamesService, whose result must
 * not be null. The BackendApiService provider in turn needs SettingsService, ProjectData and Gson,
 * so one request for a GamesService can pull that whole chain.
 */
package ru.melvivan.esport.android.core;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.melvivan.esport.android.EsportApp;

public final class EsportModule_GamesServiceFactory implements Factory<GamesService> {
    private final Provider<EsportApp> appProvider;

    private final Provider<ProjectData> projectDataProvider;

    private final Provider<BackendApiService> backendApiServiceProvider;

    public EsportModule_GamesServiceFactory(Provider<EsportApp> appProvider,
            Provider<ProjectData> projectDataProvider, Provider<BackendApiService> backendApiServiceProvider) {
        this.appProvider = appProvider;
        this.projectDataProvider = projectDataProvider;
        this.backendApiServiceProvider = backendApiServiceProvider;
    }

    @Override
    public GamesService get() {
        // Java evaluates the arguments left to right, so the app is resolved before ProjectData,
        // and ProjectData before the backend client.
        return gamesService(appProvider.get(), projectDataProvider.get(), backendApiServiceProvider.get());
    }

    public static EsportModule_GamesServiceFactory create(Provider<EsportApp> appProvider,
            Provider<ProjectData> projectDataProvider, Provider<BackendApiService> backendApiServiceProvider) {
        return new EsportModule_GamesServiceFactory(appProvider, projectDataProvider, backendApiServiceProvider);
    }

    public static GamesService gamesService(EsportApp context, ProjectData projectData,
            BackendApiService backendApiService) {
        return Preconditions.checkNotNullFromProvides(EsportModule.gamesService(context, projectData, backendApiService));
    }
}
