/*
 * Dagger Factory that builds a StorageService from the Context its provider returns, through the
 * static EsportModule.storageService, and throws if that yields null. EsportModule's Context
 * binding returns the EsportApp, so the service gets the application object, not an activity.
 */
package ru.melvivan.esport.android.core;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.melvivan.esport.android.storage.StorageService;

public final class EsportModule_StorageServiceFactory implements Factory<StorageService> {
    private final Provider<Context> contextProvider;

    public EsportModule_StorageServiceFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public StorageService get() {
        return storageService(contextProvider.get());
    }

    public static EsportModule_StorageServiceFactory create(Provider<Context> contextProvider) {
        return new EsportModule_StorageServiceFactory(contextProvider);
    }

    public static StorageService storageService(Context context) {
        return Preconditions.checkNotNullFromProvides(EsportModule.storageService(context));
    }
}
