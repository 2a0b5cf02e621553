/*
 * Dagger Factory that returns the EsportApp held by one EsportModule instance. get() delegates to
 * the static application(module), which calls the module's instance method and throws through
 * checkNotNullFromProvides if the module holds null.
 */
package ru.melvivan.esport.android.core;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.melvivan.esport.android.EsportApp;

public final class EsportModule_ApplicationFactory implements Factory<EsportApp> {
    private final EsportModule module;

    public EsportModule_ApplicationFactory(EsportModule module) {
        this.module = module;
    }

    @Override
    public EsportApp get() {
        return application(module);
    }

    public static EsportModule_ApplicationFactory create(EsportModule module) {
        return new EsportModule_ApplicationFactory(module);
    }

    public static EsportApp application(EsportModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.application());
    }
}
