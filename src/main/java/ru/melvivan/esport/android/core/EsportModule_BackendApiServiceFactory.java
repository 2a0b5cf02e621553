/*
 * Dagger Factory for BackendApiService. It takes SettingsService, ProjectData and Gson from their
 * providers and passes them to EsportModule.backendApiService, which builds the OkHttp client and
 * the Retrofit proxy. The static backendApiService method lets a caller that already holds the
 * three objects skip the providers. Both paths reject a null result through
 * checkNotNullFromProvides.
 */
package ru.melvivan.esport.android.core;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EsportModule_BackendApiServiceFactory implements Factory<BackendApiService> {
    private final Provider<SettingsService> settingsServiceProvider;

    private final Provider<ProjectData> projectDataProvider;

    private final Provider<Gson> gsonProvider;

    public EsportModule_BackendApiServiceFactory(Provider<SettingsService> settingsServiceProvider,
            Provider<ProjectData> projectDataProvider, Provider<Gson> gsonProvider) {
        this.settingsServiceProvider = settingsServiceProvider;
        this.projectDataProvider = projectDataProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public BackendApiService get() {
        // Each call builds a new client and proxy, so any sharing comes only from the scoping that
        // wraps this factory.
        return backendApiService(settingsServiceProvider.get(), projectDataProvider.get(), gsonProvider.get());
    }

    public static EsportModule_BackendApiServiceFactory create(
            Provider<SettingsService> settingsServiceProvider, Provider<ProjectData> projectDataProvider,
            Provider<Gson> gsonProvider) {
        return new EsportModule_BackendApiServiceFactory(settingsServiceProvider, projectDataProvider, gsonProvider);
    }

    public static BackendApiService backendApiService(SettingsService settingsService,
            ProjectData projectData, Gson gson) {
        return Preconditions.checkNotNullFromProvides(EsportModule.backendApiService(settingsService, projectData, gson));
    }
}
