/*
 * Dagger Factory for ReStreamService. get() asks its provider for the BackendApiService and passes
 * it to the static EsportModule.reStreamService, throwing if that returns null. The static method
 * lets a caller that already holds a backend client build the service without a provider.
 */
package ru.melvivan.esport.android.core;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.melvivan.esport.android.restream.ReStreamService;

public final class EsportModule_ReStreamServiceFactory implements Factory<ReStreamService> {
    private final Provider<BackendApiService> backendApiServiceProvider;

    public EsportModule_ReStreamServiceFactory(Provider<BackendApiService> backendApiServiceProvider) {
        this.backendApiServiceProvider = backendApiServiceProvider;
    }

    @Override
    public ReStreamService get() {
        return reStreamService(backendApiServiceProvider.get());
    }

    public static EsportModule_ReStreamServiceFactory create(
            Provider<BackendApiService> backendApiServiceProvider) {
        return new EsportModule_ReStreamServiceFactory(backendApiServiceProvider);
    }

    public static ReStreamService reStreamService(BackendApiService backendApiService) {
        return Preconditions.checkNotNullFromProvides(EsportModule.reStreamService(backendApiService));
    }
}
