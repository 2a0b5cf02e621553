/*
 * Dagger Factory for the Context binding. get() reads the application held by the given
 * EsportModule through its instance context() method and throws through checkNotNullFromProvides
 * if that is null. It returns the same object as EsportModule_ApplicationFactory, typed as
 * Context.
 */
package ru.melvivan.esport.android.core;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EsportModule_ContextFactory implements Factory<Context> {
    private final EsportModule module;

    public EsportModule_ContextFactory(EsportModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        return context(module);
    }

    public static EsportModule_ContextFactory create(EsportModule module) {
        return new EsportModule_ContextFactory(module);
    }

    public static Context context(EsportModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.context());
    }
}
