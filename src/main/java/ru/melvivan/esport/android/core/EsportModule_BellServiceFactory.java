/*
 * Dagger Factory that builds a BellService from the EsportApp its provider returns. It calls the
 * static EsportModule.bellService and throws if that yields null.
 */
package ru.melvivan.esport.android.core;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.melvivan.esport.android.EsportApp;

public final class EsportModule_BellServiceFactory implements Factory<BellService> {
    private final Provider<EsportApp> appProvider;

    public EsportModule_BellServiceFactory(Provider<EsportApp> appProvider) {
        this.appProvider = appProvider;
    }

    @Override
    public BellService get() {
        // The provider is asked for the app only when a BellService is requested, not when the
        // factory is constructed.
        return bellService(appProvider.get());
    }

    public static EsportModule_BellServiceFactory create(Provider<EsportApp> appProvider) {
        return new EsportModule_BellServiceFactory(appProvider);
    }

    public static BellService bellService(EsportApp context) {
        return Preconditions.checkNotNullFromProvides(EsportModule.bellService(context));
    }
}
