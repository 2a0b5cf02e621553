/*
 * Dagger Factory for ApplicationService. Every get() calls the static EsportModule provider and
 * rejects a null result through checkNotNullFromProvides. It needs no inputs, so create() returns
 * a single shared instance.
 */
package ru.melvivan.esport.android.core;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EsportModule_ApplicationServiceFactory implements Factory<ApplicationService> {
    @Override
    public ApplicationService get() {
        return applicationService();
    }

    public static EsportModule_ApplicationServiceFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ApplicationService applicationService() {
        return Preconditions.checkNotNullFromProvides(EsportModule.applicationService());
    }

    private static final class InstanceHolder {
        private static final EsportModule_ApplicationServiceFactory INSTANCE = new EsportModule_ApplicationServiceFactory();
    }
}
